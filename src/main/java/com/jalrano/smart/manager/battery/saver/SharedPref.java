/*
 * Keeps device storage, RAM and battery figures in one private preferences file, so values saved
 * in one place can be read back later, as Storage does when it is created. Each save method writes
 * one key through apply(), and its matching get reads the same key. Text figures are stored as
 * ready-made strings, while percentages and progress values are stored as ints. A get made before
 * any save returns an empty string or 0.
 */
package com.jalrano.smart.manager.battery.saver;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    /**
     * Name of the preferences file; every key below lives in this one file, so each key string
     * must stay distinct or two figures would overwrite each other.
     */
    private static final String  PRIVATE="private";
    private static final String TOTAL_MEMORY="totalMemory";
    private static final String USED_MEMORY="usedMemory";
    private static final String WAVELOADING_STORAGE="waveloadingsave";
    private static final String TOTAL_RAM="totalram";
    private static final String FREE_RAM="freeram";
    private static final String USED_MEMORY_GB="usedmemorygb";
    private static final String BATTERY_PERCENTAGE="batteryPercentage";
    private static final String RAM_PERCENTAGE="rampercent";
    private static final String TEXT_PERCENTAGE_RAM="textRamPercent";
    private static final String FREE_SPACE="freeSpace";
    private static final String USE_RAM="useram";

    /**
     * Opened once per instance in private mode, so only this app can read it; instances built from
     * any context of the app share the same file.
     */
    private SharedPreferences sharedPreferences;
    private Context context;


    public SharedPref(Context context) {
        this.context=context;
        sharedPreferences=context.getSharedPreferences(PRIVATE,Context.MODE_PRIVATE);
    }


    public void saveTotalMemory(String memory){
        // apply() returns at once and writes to disk in the background; a get made right after
        // still sees the new value in memory.
        sharedPreferences.edit().putString(TOTAL_MEMORY,memory).apply();
    }
    public String getTotalMemory(){
        // Gives an empty string when no total has been saved, which Storage then shows as blank
        // text.
        return sharedPreferences.getString(TOTAL_MEMORY,"");
    }

    public void saveUsedMemory(String percent){
        sharedPreferences.edit().putString(USED_MEMORY,percent).apply();
    }
    public String getUsedMemory(){
        return sharedPreferences.getString(USED_MEMORY,"");
    }

    public void saveuseDatainGB(String usedMemory){
        sharedPreferences.edit().putString(USED_MEMORY_GB,usedMemory).apply();
    }
    public String getuseDatainGB(){
        return sharedPreferences.getString(USED_MEMORY_GB,"");
    }

    //Free space
    public void savefreeSpace(String freeSpace){
        sharedPreferences.edit().putString(FREE_SPACE,freeSpace).apply();
    }
    public String getFreeSpace(){
        return sharedPreferences.getString(FREE_SPACE,"");
    }

    //Battery Percent
    public void savebatteryPercent(int batteryPercent){
        // Stored as an int, unlike the text figures above, so getbatteryPercent returns 0 until a
        // value is saved and 0 also stands for unset.
        sharedPreferences.edit().putInt(BATTERY_PERCENTAGE,batteryPercent).apply();
    }
    public int getbatteryPercent()
    {
        return sharedPreferences.getInt(BATTERY_PERCENTAGE,0);
    }

    public void saveWaveLoadingStorage(int percent){
        // Holds the progress value that Storage passes straight to its wave view.
        sharedPreferences.edit().putInt(WAVELOADING_STORAGE,percent).apply();
    }
    public int getWaveLoadingStorage(){
        return sharedPreferences.getInt(WAVELOADING_STORAGE,0);
    }

    //Ram usage saves
    public void saveTotalRam(String totalRam){
        sharedPreferences.edit().putString(TOTAL_RAM,totalRam).apply();
    }
    public String getTotalRam(){
        return sharedPreferences.getString(TOTAL_RAM,"");
    }

    //UseDataRam
    public void saveUseRam(String useRam){
        sharedPreferences.edit().putString(USE_RAM,useRam).apply();
    }
    public String getuseRam(){
        return sharedPreferences.getString(USE_RAM,"");
    }

    //FreeRam
    public void saveFreeRam(String freeRam){
        sharedPreferences.edit().putString(FREE_RAM,freeRam).apply();
    }
    public String getFreeRam(){
        return sharedPreferences.getString(FREE_RAM,"");
    }

    //Ram Percentage
    public void saveRamPercentage(int ramPercent){
        // The numeric RAM percentage is kept apart from the text version saved by
        // saveRamPercentText, so the two must be saved separately to stay in step.
        sharedPreferences.edit().putInt(RAM_PERCENTAGE,ramPercent).apply();
    }
    public int getRamPercentage(){
        return sharedPreferences.getInt(RAM_PERCENTAGE,0);
    }

    //RamPercentage text
    public void saveRamPercentText(String ramPerText){
        sharedPreferences.edit().putString(TEXT_PERCENTAGE_RAM,ramPerText).apply();
    }
    public String getRamPercentText(){
        return sharedPreferences.getString(TEXT_PERCENTAGE_RAM,"");
    }
}
