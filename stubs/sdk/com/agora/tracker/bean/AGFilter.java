// Stand-in for the Agora tracker filter bean (not served).
package com.agora.tracker.bean;

public class AGFilter {
    private final String name;

    public AGFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
