/*
 * Holds a title, a description and an ordered list of entries, each with a name, link, validity
 * flag and span index.
 */
package com.valvaRo.privacy;

import java.util.LinkedList;

public class PrivacyModel {
    public String title;
    public String desc;
    public LinkedList<PrivacyName> contents;

    public static class PrivacyName {
        String name;
        String url;
        boolean isValid = false;

        int spanIndex = -1;
    }

}
