package com.cyjh.elfin.entity;

public class ScriptUIEvent {

    private final int code;

    public ScriptUIEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
