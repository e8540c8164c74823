/*
 * Program entry point that sets up logging, configuration and database connections, then runs a
 * single recommendation workflow. Startup order matters: the "APM" properties and the SQLUtility
 * singleton are filled in before WorkflowManager.create runs. Any component built later that looks
 * them up by name therefore sees them ready.
 */
package com.belvivia.apm;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.sql.SQLUtility;

import org.apache.log4j.PropertyConfigurator;

public class MainAPM {

    /**
     * Expects the init file path as the first argument and the workflow type
     * ("auto" or "hf") as the second.
     */
    public static void main(String[] args) {
        PropertiesUtility prop = null;
        if (args != null && args.length >= 2) {
            try {
                System.out.println(" initfile: " + args[0]);
                PropertyConfigurator.configure(args[0]);
                // Registers the loaded properties under the name "APM", which DBC and
                // WorkflowManager later fetch with PropertiesUtility.get.
                prop = PropertiesUtility.create("APM").initialize(args[0]);
            } catch (Exception E) {
                System.err.println(E);
                System.exit(1);
            }
            if (prop != null) {
                SQLUtility sql = SQLUtility.getSingleton("APM");
                // Connection settings are stored on the shared singleton so that later
                // getSourceDatabase and getDestinationDatabase calls return these databases.
                sql.setSourceDatabase(prop.getProperty("SOURCE_DB_SERVER"),  prop.getProperty("SOURCE_DB_PORT"),  prop.getProperty("SOURCE_DB"));
                sql.setDestinationDatabase(prop.getProperty("DEST_DB_SERVER"),  prop.getProperty("DEST_DB_PORT"),   prop.getProperty("DEST_DB"));
            }

            if (args[1] != null) {
                LogUtility.info("Application Started");
                // A type other than "auto" or "hf" makes create throw, which is not caught here
                // and ends the program.
                WorkflowManager wfm = WorkflowManager.create(args[1]);
                wfm.generateRecommendations();
                LogUtility.info("Application Ended");
            }
        } else {
            System.out.println("Client: no init file argument program exit ");
            System.exit(1);
        }
    }

}
