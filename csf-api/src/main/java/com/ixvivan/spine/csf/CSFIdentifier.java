/*
 * Value object pairing a root with an extension, compared field by field so identifiers can be
 * matched in lists and used as hash keys; either field may be null.
 */
package com.ixvivan.spine.csf;

import java.io.Serializable;

/**
 * An identifier given by a root and an extension. Two identifiers with the same root and
 * extension are equal.
 */
public class CSFIdentifier implements Serializable {
    private String root;
    private String extension;

    public CSFIdentifier(String root, String extension) {
        this.root = root;
        this.extension = extension;
    }

    public String getRoot() {
        return root;
    }

    public String getExtension() {
        return extension;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CSFIdentifier)) {
            return false;
        }
        CSFIdentifier other = (CSFIdentifier) obj;
        return same(root, other.root) && same(extension, other.extension);
    }

    public int hashCode() {
        // Null fields count as 0, so equal identifiers always hash alike; root "1" with a null
        // extension gives 49 * 31 = 1519.
        return (root == null ? 0 : root.hashCode()) * 31 + (extension == null ? 0 : extension.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
