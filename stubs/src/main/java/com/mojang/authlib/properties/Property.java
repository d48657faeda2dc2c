package com.mojang.authlib.properties;

/** Stand-in for the server's authlib Property: a named value, such as "textures". */
public class Property {
    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
