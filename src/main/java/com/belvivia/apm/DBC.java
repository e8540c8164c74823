/*
 * Holds the source and destination database names and controllers for the "APM" context. The
 * constructor expects the "APM" properties and the SQLUtility database settings to be set up
 * already, as MainAPM does before starting a workflow.
 */
package com.belvivia.apm;

import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.sql.DatabaseController;
import com.belvivia.utility.sql.SQLUtility;

public class DBC {

    protected DatabaseController _src;
    protected DatabaseController _dest;
    protected String _srcDB;
    protected String _destDB;
    
    protected PropertiesUtility _properties;

    public DBC() {
        try {
            _properties = PropertiesUtility.get("APM");
        } catch (Exception E) {
            System.err.println(E);
            // A properties load failure aborts construction, since every later field depends on
            // these properties.
            throw new RuntimeException(E);
        }
        _srcDB = _properties.getProperty("SOURCE_DB");
        _destDB = _properties.getProperty("DEST_DB");

        _src = SQLUtility.getSingleton("APM").getSourceDatabase();
        _dest = SQLUtility.getSingleton("APM").getDestinationDatabase();
    }
}
