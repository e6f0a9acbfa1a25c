package org.apache.a.a.a;

import java.io.File;
import java.io.Serializable;

/**
 * 后缀过滤
 */
public class j extends org.apache.commons.io.filefilter.AbstractFileFilter implements Serializable {

    /**
     * 大小写
     */
    private final org.apache.commons.io.IOCase b;

    /**
     * 后缀
     */
    private final String a[];

    /**
     * This form always compares case-sensitively.
     */
    public j(String suffixes[]) {
        this(suffixes, org.apache.commons.io.IOCase.SENSITIVE);
    }

    /**
     * A null array throws, but null elements are not checked. An empty array accepts nothing.
     */
    public j(String suffixes[], org.apache.commons.io.IOCase caseSensitivity) {
        if(suffixes == null) {
            throw new IllegalArgumentException("The array of suffixes must not be null");
        } else {
            this.a = new String[suffixes.length];
            // The array is copied, so later changes to the caller's array do not affect this
            // filter.
            System.arraycopy(suffixes, 0, this.a, 0, suffixes.length);
            this.b = caseSensitivity != null ? caseSensitivity : org.apache.commons.io.IOCase.SENSITIVE;
            return;
        }
    }

    /**
     * 文件过滤
     */
    @Override
    public boolean accept(File file) {
        // Only the name is matched, never the path. The first matching suffix returns true.
        String name = file.getName();
        String strings[] = a;
        int i = strings.length;
        for (int j = 0; j < i; j++) {
            String suffix = strings[j];
            if(b.checkEndsWith(name, suffix)) {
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
        String suffix;
        String suffixes[] = a;
        int i = suffixes.length;
        for(int j = 0; j < i; j++) {
            suffix = suffixes[j];
            if(b.checkEndsWith(name, suffix)) {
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
            for (int i = 0; i < a.length; i++) {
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
