package org.apache.a.a.a;

import java.io.File;
import java.io.Serializable;

/**
 * 通配符过滤
 */
public class g extends org.apache.commons.io.filefilter.AbstractFileFilter implements Serializable {

    private final org.apache.commons.io.IOCase b;

    private final String a[];

    public g(String wildcard) {
        this(wildcard, ((org.apache.commons.io.IOCase) (null)));
    }

    /**
     * A null wildcard throws IllegalArgumentException, and a null caseSensitivity falls back to
     * SENSITIVE.
     */
    public g(String wildcard, org.apache.commons.io.IOCase caseSensitivity) {
        if(wildcard == null) {
            throw new IllegalArgumentException("The wildcard must not be null");
        } else {
            a = (new String[] {
                wildcard
            });
            b = caseSensitivity != null ? caseSensitivity : org.apache.commons.io.IOCase.SENSITIVE;
            return;
        }
    }

    @Override
    public boolean accept(File file) {
        // Only the file name is tested, never the path. The first matching pattern wins.
        String name = file.getName();
        String strings[] = a;
        int i = strings.length;
        for(int j = 0; j < i; j++) {
            String pattern = strings[j];
            if(org.apache.commons.io.FilenameUtils.wildcardMatch(name, pattern, b)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean accept(File file, String name) {
        String pattern;
        String patterns[] = a;
        int i = patterns.length;
        for(int j = 0; j < i; j++) {
            pattern = patterns[j];
            if(org.apache.commons.io.FilenameUtils.wildcardMatch(name, pattern, b)) {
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
        if(a != null) {
            for(int i = 0; i < a.length; i++) {
                if(i > 0) {
                    buffer.append(",");
                }
                buffer.append(a[i]);
            }

        }
        buffer.append(")");
        return buffer.toString();
    }
}
