/*
 * A file filter that matches a name against one wildcard pattern through
 * FilenameUtils.wildcardMatch, where ? stands for a single character and * for any run of
 * characters. The pattern is kept in a one-element array, so accept and toString loop over it the
 * same way the suffix filter loops over its suffixes.
 */
package org.apache.a.a.a;

import java.io.File;
import java.io.Serializable;

/**
 * 通配符过滤
 */
public class WildcardFileFilter extends org.apache.commons.io.filefilter.AbstractFileFilter implements Serializable {

    private final org.apache.commons.io.IOCase caseSensitivity;

    private final String wildcards[];

    /**
     * Passing null as the case setting makes this form case-sensitive.
     */
    public WildcardFileFilter(String wildcard) {
        this(wildcard, null);
    }

    /**
     * A null wildcard throws IllegalArgumentException, and a null caseSensitivity falls back to
     * SENSITIVE.
     */
    public WildcardFileFilter(String wildcard, org.apache.commons.io.IOCase caseSensitivity) {
        if(wildcard == null) {
            throw new IllegalArgumentException("The wildcard must not be null");
        }
        wildcards = new String[] {
            wildcard
        };
        this.caseSensitivity = caseSensitivity != null ? caseSensitivity : org.apache.commons.io.IOCase.SENSITIVE;
    }

    @Override
    public boolean accept(File file) {
        // Only the file name is tested, never the path. The first matching pattern wins.
        String name = file.getName();
        for(String pattern : wildcards) {
            if(org.apache.commons.io.FilenameUtils.wildcardMatch(name, pattern, caseSensitivity)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean accept(File file, String name) {
        // The directory argument is ignored. For example, the pattern *.png accepts a.png but not
        // a.PNG under the default case setting.
        for(String pattern : wildcards) {
            if(org.apache.commons.io.FilenameUtils.wildcardMatch(name, pattern, caseSensitivity)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        buffer.append("(");
        if(wildcards != null) {
            for(int i = 0; i < wildcards.length; i++) {
                if(i > 0) {
                    buffer.append(",");
                }
                buffer.append(wildcards[i]);
            }

        }
        buffer.append(")");
        return buffer.toString();
    }
}
