/*
 * Loads one fixed factory implementation class by name and instantiates it.
 */
package com.ixvivan.spine.csf;

public class CSFFactoryBuilder {

    private static final String DEFAULT_IMPL = "com.ixvivan.spine.csf.factory.CSFFactoryImpl";

    public static CSFFactory getFactory() throws CSFException {
        try {
            return (CSFFactory)Class.forName(DEFAULT_IMPL).newInstance();
        } catch (Exception e) {
            throw new CSFException(e);
        }
    }
}
