/*
 * A file filter that accepts an entry whose name ends with any of a fixed list of suffixes. The
 * comparison goes through IOCase, so it can be case-sensitive or not. Both accept forms run the
 * same loop: one takes the name from the File, the other uses the given name. toString lists the
 * suffixes, comma-separated in parentheses, after the parent's text.
 */
package org.apache.a.a.a;

import java.io.File;
import java.io.Serializable;

/**
 * 后缀过滤
 */
public class SuffixFileFilter extends org.apache.commons.io.filefilter.AbstractFileFilter implements Serializable {

    /**
     * 大小写
     */
    private final org.apache.commons.io.IOCase caseSensitivity;

    /**
     * 后缀
     */
    private final String suffixes[];

    /**
     * This form always compares case-sensitively.
     */
    public SuffixFileFilter(String suffixes[]) {
        this(suffixes, org.apache.commons.io.IOCase.SENSITIVE);
    }

    /**
     * A null array throws, but null elements are not checked. An empty array accepts nothing.
     */
    public SuffixFileFilter(String suffixes[], org.apache.commons.io.IOCase caseSensitivity) {
        if(suffixes == null) {
            throw new IllegalArgumentException("The array of suffixes must not be null");
        }
        this.suffixes = new String[suffixes.length];
        // The array is copied, so later changes to the caller's array do not affect this
        // filter.
        System.arraycopy(suffixes, 0, this.suffixes, 0, suffixes.length);
        // A null case setting falls back to SENSITIVE, so caseSensitivity is never null in accept.
        this.caseSensitivity = caseSensitivity != null ? caseSensitivity : org.apache.commons.io.IOCase.SENSITIVE;
    }

    /**
     * 文件过滤
     */
    @Override
    public boolean accept(File file) {
        // Only the name is matched, never the path. The first matching suffix returns true.
        String name = file.getName();
        for (String suffix : suffixes) {
            if(caseSensitivity.checkEndsWith(name, suffix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 文件过滤
     */
    @Override
    public boolean accept(File file, String name) {
        // The directory argument is ignored and only name is matched. For example, photo.JPG
        // matches .jpg only under INSENSITIVE.
        for(String suffix : suffixes) {
            if(caseSensitivity.checkEndsWith(name, suffix)) {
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
        if(suffixes != null) {
            for (int i = 0; i < suffixes.length; i++) {
                if(i > 0) {
                    buffer.append(",");
                }
                buffer.append(suffixes[i]);
            }

        }
        buffer.append(")");
        return buffer.toString();
    }
}
