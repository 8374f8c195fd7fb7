#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and makes R for
# the app and each AAR with resources, linked by Debian's aapt against the framework given as $1.
set -e
cd target
mkdir -p classes aar generated-sources/r
S=""; P=""
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d classes
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        S="$S -S $d/res"
        P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -J generated-sources/r \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I "$1" \
    --extra-packages "${P#:}" -F resources.ap_
