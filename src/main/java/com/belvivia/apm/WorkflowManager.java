/*
 * Base for the recommendation workflows, which run as a fixed sequence of four abstract steps
 * supplied by subclasses. The static factory picks the subclass from a type string. The
 * constructor gives each instance the shared "APM" properties.
 */
package com.belvivia.apm;

import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.Timer;

public abstract class WorkflowManager {

    protected PropertiesUtility _properties;
    public static String HTN_ID = "HTN";
    public static String DM_ID = "DM";
    public static String CKD_ID = "CKD";
    public static String Lipid_ID = "Lipid";

    public WorkflowManager() {
        try {
            // On failure the error is only printed, so _properties stays null for the subclass.
            _properties = PropertiesUtility.get("APM");
        } catch (Exception E) {
            System.err.println(E);
        }
    }

    /**
     * Matching ignores case, so "HF" selects the hf subclass. A null type fails on the
     * equalsIgnoreCase call itself.
     */
    public static WorkflowManager create(String type)
            throws NullPointerException {
        WorkflowManager result = null;

        if (type.equalsIgnoreCase("auto")) {
            result = new com.belvivia.apm.auto.WorkflowManager();
        } else if (type.equalsIgnoreCase("hf")) {
            result = new com.belvivia.apm.hf.WorkflowManager();
        } else {
            throw new NullPointerException("Could not create contex type: " + type);
        }

        return result;
    }

    /**
     * Runs the steps in order: extract, MDWS extract, transformations, precomputes. The timer
     * prints the elapsed time for the whole sequence.
     */
    public void generateRecommendations() {
        Timer t = Timer.start();
        performExtract();
        performMDWSExtract();
        performDataTransformations();
        performPrecomputes();
        t.print();

    }

    protected abstract void performExtract();

    protected abstract void performMDWSExtract();

    protected abstract void performDataTransformations();

    protected abstract void performPrecomputes();
}
