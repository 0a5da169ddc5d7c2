/*
 * Holds one package name string, read and replaced through getName and setName; nothing else is
 * stored.
 */
package com.jalrano.smart.manager.battery.saver;

public class Package_Model {
    String  pack_name;

    public Package_Model() {
    }

    public Package_Model(String pack_name) {
        this.pack_name = pack_name;
    }


    public String getName() {
        return pack_name;
    }

    public void setName(String pack_name) {
        this.pack_name = pack_name;
    }




}
