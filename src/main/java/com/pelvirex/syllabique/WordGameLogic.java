package com.pelvirex.syllabique;

import android.content.Context;
import android.util.Log;

import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Runs one level of the word game. Each kept CSV row gives a level {CSV row number, syllable
 * title, word list}. The word list holds "Tword" entries separated by '|'. In each Tword,
 * syllables are joined by '-', an optional suffix follows '#', and an optional phonetic follows
 * '['. A syllable or a suffix may carry its own phonetic after '('. Example: "ro-be#s" gives
 * syllables [ro, be], suffix "s" and word "robes".
 */
public class WordGameLogic {
    // CLASS TO MANAGE THE WORD GAME
    String TAG = "WordGameLogic";
    List<String[]> wordGameLevels = new ArrayList<>();
    List<String> wordGameSyllables = new ArrayList<>();
    List<String> playingTsyllables = new ArrayList<>();
    List<String> levelTwords = new ArrayList<>();

    int wordGameLevelIndex;
    int safeIndex = 0;
    int playingTwordIndex = 0;
    int tentativesCurrentPlayingWord = 0;
    double learningNbSuccess = 0;
    float playingScore = 0;
    int totalLevelTsyllables;
    public int playingTwordsRemaining;
    public String playingTword;
    int		learningLevel;
    String 	learningSyllableTitle;

    SingletonApp app;

    public WordGameLogic(Context context) {
        app = ((SingletonApp) context.getApplicationContext());

        this.learningLevel = app.levelToLearn;
        this.learningSyllableTitle = app.syllableTitleToLearn;

        //open raw resource
        int resId=0;
        List<String[]> wordGameCSVList=new ArrayList<>();
        resId = context.getResources().getIdentifier(app.p.WordGame_ListCsvFile, "raw", context.getPackageName());

        //read csv
        try (CSVReader csvReader = new CSVReader(new InputStreamReader(context.getResources().openRawResource(resId)))) {
            wordGameCSVList = csvReader.readAll();
        } catch (IOException e) {
            // If reading fails the list stays empty, no level is added, and the level lookups
            // below throw.
            Log.i(TAG,"ERROR: Could not read file with exception: "+e.getStackTrace());
        }

        //skip header row, keep rows with a syllable title
        for(int i=1;i<wordGameCSVList.size();i++){
            // Rows with an empty first column are skipped, so level indexes are not CSV row
            // numbers; the row number is kept in element 0. Every kept row needs at least two
            // columns.
            if (wordGameCSVList.get(i)[0].length()>0){
                String[] level={String.valueOf(i),wordGameCSVList.get(i)[0],wordGameCSVList.get(i)[1]};
                wordGameLevels.add(level);
                wordGameSyllables.add(wordGameCSVList.get(i)[0]);
            }
        }

        //retreive index of "syl..."
        wordGameLevelIndex = wordGameSyllables.indexOf(learningSyllableTitle)  ;
        Log.d(TAG, "wordGameLevelIndex: " + wordGameLevelIndex);
        // An unknown title (indexOf gives -1) falls back to the first level.
        if (wordGameLevelIndex < 0 || wordGameLevelIndex >= wordGameLevels.size()){
            wordGameLevelIndex = 0;
            Log.i(TAG, "new wordGameLevelIndex: " + wordGameLevelIndex);
        }

        //get syllables of the level to play
        playingTsyllables = getTsyllablesFromLevel(wordGameLevelIndex);
        Log.d(TAG, "playingTsyllables: " + playingTsyllables);
        // A fresh list is built again because randomizeList consumes its argument. The list
        // fetched just above is only logged.
        playingTsyllables = randomizeList ( getTsyllablesFromLevel(wordGameLevelIndex) );
        Log.d(TAG, "playingTsyllables after randomize: " + playingTsyllables);
        // Denominator of the score: every syllable of every word in the level, repeats included.
        totalLevelTsyllables = playingTsyllables.size();
        Log.d(TAG, "totalLevelTsyllables: " + totalLevelTsyllables);
        levelTwords = randomizeList ( getTwordsFromLevel(wordGameLevelIndex) ); //get ALL level sentences and randomize position
        //manage condition: a sentence can not begin with the same syllable as the previous sentence
        if (levelTwords.size() >= 2){
            // Reshuffles while two neighbouring words start with the same syllable. The loop stops
            // after 100 retries, and the last order is kept even if a pair still matches.
            while(hasNeighboursWithSameFirstSyllable(levelTwords)){
                if (safeIndex >=100) break; //avoid infinite loop
                safeIndex = safeIndex+1;
                levelTwords = randomizeList ( getTwordsFromLevel(wordGameLevelIndex) );
            }
        }
        Log.d(TAG, "levelTwords: " + levelTwords.toString());
        playingTwordsRemaining = levelTwords.size();
        // The level must contain at least one word.
        playingTword = levelTwords.get(playingTwordIndex);
        Log.d(TAG, "playingTword: " + playingTword);
    }

    /**
     * Scores the finished word and moves to the next one. With 0, 1 or 2 failures it adds the
     * word's syllable count times 1, 0.666 or 0.333. Any other count adds nothing. Example: a
     * 3-syllable word with one failure adds 1.998.
     */
    public void setupNextWord() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Word", playingTword);
        parameters.put("Tentatives", String.valueOf(tentativesCurrentPlayingWord));
        parameters.put("LevelSyllable", learningSyllableTitle);
        parameters.put("LevelNumber", String.valueOf(learningLevel));

        //decrement remaining words
        if (playingTwordsRemaining > 0){
            playingTwordsRemaining = playingTwordsRemaining -1;
        }

        if (tentativesCurrentPlayingWord == 0){
            learningNbSuccess = learningNbSuccess + getTsyllablesFromTword(playingTword).size();
            //log
            Map<String, String> parametersLog = new HashMap<String, String>();
            parametersLog.put("Word", playingTword);
            parametersLog.put("LevelSyllable", learningSyllableTitle);
            parametersLog.put("LevelNumber", String.valueOf(learningLevel));
            Log.i(TAG, "Word found successfully with 0 failure: "+playingTword);
        }
        if (tentativesCurrentPlayingWord == 1){
            learningNbSuccess = learningNbSuccess + getTsyllablesFromTword(playingTword).size() * 0.666; //way to give less points loosing game
            //log
            Map<String, String> parametersLog = new HashMap<String, String>();
            parametersLog.put("Word", playingTword);
            parametersLog.put("LevelSyllable", learningSyllableTitle);
            parametersLog.put("LevelNumber", String.valueOf(learningLevel));
            Log.i(TAG, "Word found successfully but 1 failure: "+playingTword);
        }
        if (tentativesCurrentPlayingWord == 2){
            learningNbSuccess = learningNbSuccess + getTsyllablesFromTword(playingTword).size() * 0.333; //way to give less points loosing game
            //log
            Map<String, String> parametersLog = new HashMap<String, String>();
            parametersLog.put("Word", playingTword);
            parametersLog.put("LevelSyllable", learningSyllableTitle);
            parametersLog.put("LevelNumber", String.valueOf(learningLevel));
            Log.i(TAG, "Word found successfully but 2 failures: "+playingTword);
        }
        if (tentativesCurrentPlayingWord == 3){
            //dont decrement learningNbSuccess
            //Log
            Map<String, String> parametersLog = new HashMap<String, String>();
            parametersLog.put("Word", playingTword);
            parametersLog.put("LevelSyllable", learningSyllableTitle);
            parametersLog.put("LevelNumber", String.valueOf(learningLevel));
            Log.i(TAG, "Word not found after 3 tentatives: "+playingTword);
        }

        // On the last word the index and playingTword stay put, so a further call scores that word
        // again.
        if (playingTwordIndex < (levelTwords.size()-1) ) {
            //increment playingTwordIndex only if not at the end
            playingTwordIndex = playingTwordIndex+1;
            playingTword = levelTwords.get(playingTwordIndex);
            Log.i(TAG, "New playingTword: "+playingTword);
        }

        // Percentage of the level's syllables earned. Example: 7.5 of 10 gives 75.0. With 0
        // syllables the floating-point division yields NaN rather than throwing.
        playingScore = (float) (learningNbSuccess*100.0 / totalLevelTsyllables);
        Log.d(TAG, "playingScore: "+playingScore);
        Log.d(TAG, "learningNbSuccess: "+learningNbSuccess);

        //set defaults
        tentativesCurrentPlayingWord = 0;
    }

    //functions to extract information from list[] notation words "Tword"
    //base function to extract the section you want

    public List<String> getTwordsFromLevel (int levelIndex) {
        //get ALL sentences
        return splitStringToList(wordGameLevels.get(levelIndex)[2],"|");
    }
    /**
     * The phonetic part is cut before the suffix, then the rest is split on '-'.
     */
    public List<String> getTsyllablesFromTword(String Tword) {
        String word = splitStringToList(Tword, "[").get(0);
        //if suffix, remove the suffix section to split list of syllables
        word = splitStringToList(word, "#").get(0);
        return splitStringToList(word, "-");
    }
    public String getSyllableFromTsyllable(String Tsyllable) {
        return splitStringToList(Tsyllable, "(").get(0);
    }
    /**
     * Without '(' the syllable itself is used as its phonetic.
     */
    public String getPhoneticFromTsyllable(String Tsyllable) {
        if (Tsyllable.contains("(")){
            return splitStringToList(Tsyllable, "(").get(1);
        }else{
            return Tsyllable;
        }
    }
    /**
     * Returns "" when there is no '#'. The suffix's own '(' phonetic is dropped.
     */
    public String getSuffixWordFromTword(String Tword) {
        Tword = splitStringToList(Tword, "[").get(0);
        if (Tword.contains("#")){
            Tword = splitStringToList(Tword, "#").get(1);
            //if contains parenthesis and phonetic, keep only word
            Tword = splitStringToList(Tword, "(").get(0);
        }else{
            Tword = ""; //word without suffix
        }
        return Tword;
    }
    /**
     * A suffix without '(' returns the suffix text itself.
     */
    public String getSuffixPhoneticFromTword(String Tword) {
        Tword = splitStringToList(Tword, "[").get(0);
        if (Tword.contains("#")){
            Tword = splitStringToList(Tword, "#").get(1);
            if (Tword.contains("(")){
                Tword = splitStringToList(Tword, "(").get(1);
            }
        }else{
            Tword = ""; //word without suffix
        }
        return Tword;
    }
    public String getWordFromTword(String Tword) {
        String word = "";
        for (String syllable:getTsyllablesFromTword(Tword) ) {
            word = word + getSyllableFromTsyllable(syllable);
        }
        word = word + getSuffixWordFromTword(Tword);
        return word;
    }
    /**
     * Without '[' the spelled word stands in for the phonetic.
     */
    public String getPhoneticFromTword(String Tword) {
        String word = Tword;
        if (Tword.contains("[")){
            word = splitStringToList(Tword, "[").get(1);
        } else {
            //in case word alone without phonetic
            word = getWordFromTword(Tword);
        }
        return word;
    }

    //public function to extract info without having to send word
    public List<String> getTsyllablesFromLevel(int levelIndex) {
        List<String> levelTwords = getTwordsFromLevel(levelIndex);
        List<String> levelTsyllables = new ArrayList<String>();
        for (String Tword:levelTwords) {
            for(String Tsyllable:getTsyllablesFromTword(Tword)) {
                levelTsyllables.add(Tsyllable);
            }
        }
        return levelTsyllables;
    }


    /**
     * The divider is backslash-escaped so '[', '(', '|' and '#' match literally, and spaces around
     * it are dropped. Example: "pa - pa" on "-" gives [pa, pa]. With no divider the result is a
     * one-element list. Trailing empty parts are dropped by String.split.
     */
    List<String> splitStringToList(String stringToSplit,String divider){
        //return string in list between divider, trimming white space around the divider
        return new ArrayList<String>(Arrays.asList( stringToSplit.split("\\s*"+"\\"+divider+"\\s*")));
    }
    /**
     * Empties the list passed in, so the caller's list ends up empty and must be modifiable. Each
     * element is picked from the remainder at random, so all orders are possible.
     */
    public List<String> randomizeList(List<String> listToRandomize){
        List<String> listRandomized = new ArrayList<String>();
        while(listToRandomize.size() > 0)
        {
            int index = new Random().nextInt(listToRandomize.size());
            // Elements get removed so we just continually take the element
            // at a rand index until there are no more.
            listRandomized.add(listToRandomize.get(index));
            listToRandomize.remove(index);
        }
        return listRandomized;
    }
    boolean hasNeighboursWithSameFirstSyllable(List<String> Twords){
        for (int i=1;i<Twords.size();i++){
            if (getTsyllablesFromTword(Twords.get(i)).get(0).equals(getTsyllablesFromTword(Twords.get(i-1)).get(0))) return true;
        }
        return false;
    }
    /**
     * Random.nextInt throws IllegalArgumentException on an empty list.
     */
    public int randomIndexInList(List listToRandomize){
        return new Random().nextInt(listToRandomize.size());
    }

}
