/*
 * Tests WordGameLogic on the app's level data: the level chosen from syllableTitleToLearn,
 * scoring, and the tword notation. In that notation "-" splits syllables, "#" starts a written
 * suffix, and "(" or "[" carry phonetics.
 */
package com.pelvirex.syllabique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordGameLogicTest {

    SingletonApp app = (SingletonApp) RuntimeEnvironment.getApplication();

    @Test
    public void levelNamedByTheAppIsPlayedThroughAndScoredByFailures() {
        app.syllableTitleToLearn = "ro";
        WordGameLogic game = new WordGameLogic(app);
        assertEquals(Arrays.asList("ro-be#s", "ca-ro-tte(rot", "ro-bot", "ha-ri-cot(ko"), game.getTwordsFromLevel(game.wordGameLevelIndex));
        assertEquals(4, game.playingTwordsRemaining);
        // 10 = ro-be#s 2 + ca-ro-tte(rot 3 + ro-bot 2 + ha-ri-cot(ko 3 syllables.
        assertEquals(10, game.totalLevelTsyllables);

        double expected = 0;
        double[] weights = {1, 0.666, 0.333, 0};
        // A word's syllables count fully with 0 failures, and by 0.666, 0.333 or 0 with 1 to 3.
        // The sum is scaled to 100 over the level's 10 syllables: a 2-syllable word with no
        // failure scores 20.
        for (int failures = 0; failures < 4; failures++) {
            expected += game.getTsyllablesFromTword(game.playingTword).size() * weights[failures];
            // The failure count is set first because setupNextWord scores the finished word before
            // loading the next one.
            game.tentativesCurrentPlayingWord = failures;
            game.setupNextWord();
            assertEquals(expected * 100 / 10, game.playingScore, 0.001);
        }
        assertEquals(0, game.playingTwordsRemaining);
    }

    @Test
    public void unknownTitleFallsBackToTheFirstLevel() {
        app.syllableTitleToLearn = "zz";
        WordGameLogic game = new WordGameLogic(app);
        // An unknown title leaves index 0 and plays a word of that level.
        assertEquals(0, game.wordGameLevelIndex);
        assertTrue(game.getTwordsFromLevel(0).contains(game.playingTword));
        assertTrue(game.getTwordsFromLevel(0).contains("ma-man"));
    }

    @Test
    public void twordNotationIsParsed() {
        WordGameLogic game = new WordGameLogic(app);
        assertEquals("tomates", game.getWordFromTword("to-ma-te#s[tomat"));
        assertEquals("tomat", game.getPhoneticFromTword("to-ma-te#s[tomat"));
        assertEquals("s", game.getSuffixWordFromTword("to-ma-te#s[tomat"));
        // In "pa-pi#er(é" the written word is "papier"; the "(" after "#" gives the suffix
        // phonetic "é".
        assertEquals("papier", game.getPhoneticFromTword("pa-pi#er(é"));
        assertEquals("é", game.getSuffixPhoneticFromTword("pa-pi#er(é"));
        assertEquals("", game.getSuffixWordFromTword("ro-bot"));
        assertEquals(Arrays.asList("pa", "pi", "llon(yon"), game.getTsyllablesFromTword("pa-pi-llon(yon"));
        assertEquals("llon", game.getSyllableFromTsyllable("llon(yon"));
        assertEquals("yon", game.getPhoneticFromTsyllable("llon(yon"));
        assertEquals("pa", game.getPhoneticFromTsyllable("pa"));
    }
}
