/*
 * Loads test patient rows from one worksheet of a spreadsheet, read through the JDBC-ODBC bridge,
 * into a destination database reached through the "SDL" SQLUtility singleton. main reads column
 * names from the driver's metadata and records each name's position in FieldNameToIndexMap. It
 * then selects every column in that same order and, for each row, refills currentStringValues,
 * turning null cells into "NA", and calls doInsertsThisRow. doInsertsThisRow and the load methods
 * read cells by column name through getValue and build INSERT statements for demographics,
 * diagnoses and vitals. The static currentID, currentPatientSID and currentSta3n carry over
 * between rows, so consecutive rows with the same ID insert one demographics row and then add
 * diagnosis and vital rows.
 */
package com.belvivia.testPatientData;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.sql.DatabaseController;
import com.belvivia.utility.sql.SQLUtility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class SpreadSheetDataLoader {

	/**
	 * Used only in main; it writes through whatever configuration PropertyConfigurator.configure
	 * loads from the ini file.
	 */
	static Logger logger = Logger.getLogger(SpreadSheetDataLoader.class.getName());
	/**
	 * Filled once in main from column metadata before any row is read. Each index is the column's
	 * position in both the select list and currentStringValues. A repeated column name keeps only
	 * its last index.
	 */
	public static HashMap<String, Integer>  FieldNameToIndexMap =  new HashMap<String, Integer> ();
	/**
	 * Cleared and refilled for each row; never holds null, because null cells are stored as "NA".
	 */
	public static ArrayList<String> currentStringValues = new ArrayList<String>();   // holds string values of current row
	/**
	 * Starting value, so the first row whose ID is not -1000 counts as a new patient.
	 */
	public static int currentID = -1000;
	/**
	 * Set together with currentID and currentSta3n when the ID changes; the diagnosis and vital
	 * inserts read these rather than the row's own columns.
	 */
	public static int currentPatientSID = -1000;
	public static int currentSta3n= -1000;
	/**
	 * Destination database; assigned in main after setDestinationDatabase, and it must be set
	 * before any row is processed.
	 */
	public static DatabaseController DBController;
	

	/**
	 * Expects three arguments: the spreadsheet path, the worksheet name without "$", and an ini
	 * file that serves both log4j and the properties.
	 */
	public static void main(String[] args) {
		if(args == null || args.length < 3){
			System.out.println(" Please specify Excel spreadsheet file path, sheet name and this program's ini file");
			System.exit(0);
		}
		
		String excelFilePath = args[0];
		logger.debug(" Excel File path: " + excelFilePath);
		
		String  sheetName = args[1];
		logger.debug(" Worksheet Name: " + sheetName);
		
		String initfilePath = args[2];
		logger.debug(" Ini File Path: " + initfilePath);
		PropertyConfigurator.configure(initfilePath);
		
		PropertiesUtility prop = null;
		
		try{
	    	   // A failure to load the properties is rethrown unchecked, which ends the run before
	    	   // any database work starts.
	    	   prop = PropertiesUtility.create("SDL").initialize(initfilePath);
			}catch(Exception e)
			{
				System.err.println(e);
				throw new RuntimeException(e);
			}
	    
		   String dbServer = prop.getProperty("DB_SERVER");
	       String dbPort = prop.getProperty("DB_PORT");
	       String dbName = prop.getProperty("DB_NAME");
	       
	     
		   SQLUtility sql = SQLUtility.getSingleton("SDL");
		   sql.setDestinationDatabase(dbServer, dbPort, dbName); 
		   // Fetched after setDestinationDatabase, so it refers to the server, port and database
		   // just configured.
		   DBController = SQLUtility.getSingleton("SDL").getDestinationDatabase();
		
		
		try{
		       // Throws ClassNotFoundException where the JDBC-ODBC bridge is absent; the catch
		       // below rethrows it.
		       Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		
		       Connection con = null;
		       
		 	   StringBuffer connStr = new StringBuffer();
		 	   connStr.append("jdbc:odbc:Driver={Microsoft Excel Driver (*.xls)};");
		 	   connStr.append("DBQ=").append(excelFilePath).append(";");
		 	   connStr.append("DriverID=22;READONLY=true");
		 	   
		 	   String username = "";
		 	   String password = "";
		 	   
		 	   
		  	   logger.debug(" connStr " + connStr );
		       // The spreadsheet connection takes an empty user name and password.
		       con = DriverManager.getConnection(connStr.toString() , username, password );
		       
		         if (con != null)
		         {
		           logger.debug(" Connection successfully made \n " + con.toString());
		         }
	    
		         
		         DatabaseMetaData dbMetaData = null;
		         dbMetaData = con.getMetaData();
		         if (dbMetaData == null)
		         {
		           logger.debug("Unable to obtain database metadata. Exit. ");
		           System.out.println(" Unable to obtain database metadata ");	       	           
		           System.exit(0);
		         }
		         
		         
		         // Lists every table only for the debug log; nothing below depends on it.
		         ResultSet rsTables =  dbMetaData.getTables(null, null, null, null);
		         while(rsTables.next()){
		        	   logger.debug(" name " +  rsTables.getString("TABLE_NAME") );
		         }
		         
		         
		         logger.debug (" Tables are selectable : " + dbMetaData.allTablesAreSelectable());
		         
		         // ------- Create FieldNameToIndexMap
			        
				      StringBuffer selStmt = new StringBuffer();
				      
				      // The driver names a worksheet's table sheetName$.
				      ResultSet rsColumns = dbMetaData.getColumns(null, null, sheetName+"$", null);
				      
				      // Holds column names in metadata order, the same order used for
				      // FieldNameToIndexMap, the select list and each row's values.
				      Vector<String> columns = new Vector<String>();
		              
		              int nFieldCount = 0;
		              while( rsColumns.next()){
		            	  String tableName = rsColumns.getString("TABLE_NAME");
		            	  String columnName = rsColumns.getString("COLUMN_NAME");
		            	  logger.debug(" table " + tableName + " column " + columnName);
		            	  FieldNameToIndexMap.put(columnName, nFieldCount);
		            	  nFieldCount++;
		            	columns.addElement(columnName); 
		           } //while
		               
		            // Square brackets let names with spaces pass as column names. For example,
		            // columns ID and Last Name give "[ID], [Last Name]".
		            StringBuffer selectList = new StringBuffer();   // this must match " columns vector
		            int nCols = columns.size();
		            for( int j = 0 ; j < nCols; j++){
		            	if (j  == 0){
		            		selectList.append("[").append(columns.elementAt(j)).append("]");
		            	} else {
		            		selectList.append(", ").append("[").append(columns.elementAt(j)).append("]");
		            	}
		            }
		           
		           // Build the query statement to return records desired
		                
				      selStmt.append("select ").append(selectList).append(" from \"").append(sheetName).append("$\"");
				      // For sheet Data with columns ID and Sta3n, the statement is: select [ID],
				      // [Sta3n] from "Data$".
				      logger.debug(" sql statement " + selStmt.toString());
			       
				      PreparedStatement pstmt = con.prepareStatement(selStmt.toString());
				      
				     
				     ResultSet rs = pstmt.executeQuery();
				     
				     System.out.println(" Completed query ");
				     
				     
				     // read the records and insert each row
				     
				     StringBuffer selRes = new StringBuffer(); 
				     int len = 0;
				     String value = null;
				     int rowCount = 0;
				     // For each row, the log buffer and the value list are emptied first, so
				     // values never carry over from the previous row.
				     while(rs.next()){
				    	 len = selRes.length();
				    	 selRes.delete(0, len);
				    	 currentStringValues.clear();
				    	 logger.debug("RowCount: "+ rowCount + " *** START ROW************************** ");
				    	 for (int j = 0; j < nCols; j++){
				    		 // The two branches differ only in the ", " separator added to the log
				    		 // line.
				    		 if ( j == 0){
				    			 value = rs.getString(columns.elementAt(j));
				    			 if (value == null){
				    				 // "NA" marks a missing cell; the load methods skip their
				    				 // insert when a required cell is "NA".
				    				 value = "NA";
				    			 }
				    			 currentStringValues.add(value);
				    			 selRes.append(value);
				    		 } else {
				    			 value = rs.getString(columns.elementAt(j));
				    			 if (value == null){
				    				 value = "NA";
				    			 }
				    			 currentStringValues.add(value);
				    			 selRes.append(", ").append(value);
				    		}
				    	 }				   				    		   			    	
				    	 logger.debug("Values: "+ selRes.toString());	
				    	 
				    	 // Rows are handled one at a time. Inserts from earlier rows stay in place
				    	 // if a later row fails.
				    	 doInsertsThisRow();		    	
				    
				    	 rowCount++;
				    
	}


} catch(Exception e) {
	
	       // Any failure, including a parse error in a row, stops the whole load.
	       e.printStackTrace();
	       System.out.println(" Exception " + e.toString());
	       throw new RuntimeException(e);
	}


	}
	/**
	 * This routine determines which PatientSID is being processed in order to insert
	 *   new rows into patient demographic table.
	 *   Inserts Vital and Diagnosis records.
	 */
	 public static void doInsertsThisRow(){
		 
		 	// The sheet needs an ID column. Otherwise getValue returns null and the equals call
		 	// below throws.
		 	String strNewID = getValue("ID");	
		 	LogUtility.debug(" Here for ID: " + strNewID );
		 	
		 	if(strNewID.equals("NA")){
		 		return;
		 	}
		 	
		 	
		 	// Numeric cells may come back as decimal text, e.g. "12.0" parses to 12.0 and
		 	// truncates to 12.
		 	int newID  = (int)Double.parseDouble(strNewID);
		 	
		 	int newPtSID = 0;
		 	int newSta3n = 0;
		 	// A new patient is detected only when the ID differs from the previous row's. An ID
		 	// that reappears after another ID inserts its demographics again.
		 	if (newID != currentID){
		 		String strNewPatientSID = getValue("PatientSID");
		 		// PatientSID and Sta3n must be numeric here; "NA" makes parseDouble throw
		 		// NumberFormatException.
		 		newPtSID = (int)Double.parseDouble(strNewPatientSID);
		 		
		 		String strNewSta3n = getValue("Sta3n");
		 		newSta3n = (int)Double.parseDouble(strNewSta3n);
		 		// new Patient
		 		currentID = newID;
		 		currentPatientSID = newPtSID;
		 		currentSta3n = newSta3n;
		 		
		 		// Runs once per change of ID, after the current values are updated and before this
		 		// row's diagnosis and vital.
		 		loadPatientDemographics();
		 		
		 		
		 	}
		 	
		 	// Every row with an ID, including a patient's first, can add one diagnosis and one
		 	// vital; each method skips itself when its cells are "NA".
		 	loadPatientDiagnosis();
		 	loadPatientVitals();
	
	
	 }
	 
	 
	 public static void loadPatientDemographics(){
		 
		 // Column names are matched exactly, case included, so the first name must come from a
		 // column named "Firstname".
		 String strPtSID = getValue("PatientSID");
		 String strSta3n = getValue("Sta3n");
		 String gender = getValue("Gender");
		 String race = getValue("Race");
		 
		 String dob = getValue("DateOfBirth");

		 String lastName = getValue("LastName");
		 String firstName = getValue("Firstname");
		 
		 // LastName "A" and Firstname "B" give "A,B".
		 String patientName = lastName + "," + firstName;
		 
		  // Fixed values written for every patient; they are not read from the sheet.
		  String patientICN = "999999999";
		 String patientSSN = "xxxxxxxxx";
		 String patientIEN = "999999999";
		 String dodeath = "";
		 
		 StringBuffer insStmt = new StringBuffer("INSERT INTO SPatient.SPatient (PatientSID, Sta3n, Gender,Race, PatientICN, DateOfBirth, PatientName, PatientSSN, DateOfDeath, PatientIEN) ");
		    
		    // Numbers go in unquoted in plain notation; "1.2E3" becomes 1200. A null value appends
		    // the word null.
		    insStmt.append(" values (").append(sqlNumber(strPtSID)).append(",");
		     		insStmt.append(sqlNumber(strSta3n)).append(",");
		     		insStmt.append("'").append(escapeSql(gender)).append("',");
		     		insStmt.append("'").append(escapeSql(race)).append("',");
		     		insStmt.append("'").append(patientICN).append("',");
		     		insStmt.append("'").append(escapeSql(dob)).append("',");
		     		insStmt.append("'").append(escapeSql(patientName)).append("',");
		     		insStmt.append("'").append(patientSSN).append("',");
		     		insStmt.append("'").append(dodeath).append("',");
		     		
		     		insStmt.append("'").append(patientIEN).append("' )");
		     		
		   
			  
		 DBController._update(insStmt.toString());
		LogUtility.debug(" inserted into Demographics for patient " + currentPatientSID + " sta3n " +  strSta3n);
		 
	 }
	 /**
	  * Skips the row unless both ICDSID and EventDateTime are present. PatientSID and Sta3n come
	  * from the current patient state.
	  */
	 public static void loadPatientDiagnosis(){
		 
		 String strICDSID = getValue("ICDSID");	
		 String eventDateTime = getValue("EventDateTime");	
		 
		 if(strICDSID.equals("NA") || eventDateTime.equals("NA")){
		 		return;
		 }
		 
		// The cell may be decimal text; "1234.0" becomes 1234, written unquoted below.
		long icdsid = (long)Double.parseDouble(strICDSID);	
		// Fixed values, the same for every diagnosis row.
		String problemListSID = "33";
		// VisitDateTime is always the same text as EventDateTime.
		String visitDateTime = eventDateTime ;
		String vdiagnosisSID = "33";
		String vdiagnosisIEN = "33";
		String OpCode = "3";
		
		 StringBuffer insStmt = new StringBuffer("INSERT INTO Outpat.VDiagnosis (PatientSID, Sta3n, ICDSID, ProblemListSID, EventDateTime, VisitDateTime, VDiagnosisSID, VDiagnosisIEN, OpCode) ");
		    
		    insStmt.append(" values (").append(currentPatientSID).append(",");
		     		insStmt.append(currentSta3n).append(",");
		     		insStmt.append("").append(icdsid).append(",");
		     		insStmt.append("'").append(problemListSID).append("',");
		     		insStmt.append("'").append(escapeSql(eventDateTime)).append("',");
		     		insStmt.append("'").append(escapeSql(visitDateTime)).append("',");
		     		insStmt.append("'").append(vdiagnosisSID).append("',");
		     		insStmt.append("'").append(vdiagnosisIEN).append("',");
		     		
		     		insStmt.append("'").append(OpCode).append("' )");
		     		
		   
			  
		 DBController._update(insStmt.toString());
		LogUtility.debug(" inserted into VDiagnose for patient " + currentPatientSID + " sta3n " +  currentSta3n );
		 
	 }
	 
public static void loadPatientVitals(){
		 
		 String vsDateTime = getValue("VSDateTime");	
		 String vitalsType = getValue("VitalsType");	
		 LogUtility.debug(" VitalsType: "+ vitalsType);
		 String vitalsTypeValue = getValue("VitalsTypeValue");	
		 
		 // All three cells are required; if any is "NA", no vital is inserted.
		 if(vsDateTime.equals("NA") || vitalsType.equals("NA") || vitalsTypeValue.equals("NA")){
		 		return;
		 }
		 
		 String systolic =  "1";
		 String diastolic =  "1";
		 // if blood pressure entered like 158/67, then must store separate systolic and diastolic**************
		 if (vitalsType.equals("Blood pressure")){
			 int nSlash = vitalsTypeValue.indexOf("/");
			 // With no slash (index -1) or a leading slash (index 0), an error is logged and
			 // systolic and diastolic stay "1".
			 if (nSlash <= 0 || nSlash > vitalsTypeValue.length() ){
				 LogUtility.error("Blood Pressure is NOT entered as sys/dias :" + vitalsTypeValue);
				 nSlash = 0;
			 }
			 if(nSlash !=0 ){
				 systolic = vitalsTypeValue.substring(0, nSlash);
			 
				 // Everything after the first slash is kept untrimmed, including any further
				 // slashes.
				 diastolic = vitalsTypeValue.substring( nSlash+ 1, vitalsTypeValue.length() );
			 }
		 }
		String locationIEN = "33";
		String enteredInErrorFlag = "N";
		String vitalSignSID = "33";
		String vitalSignIEN = "33";
		String resultNumeric = "33";
		
		
		 StringBuffer insStmt = new StringBuffer(" INSERT INTO Vital.VitalSign (PatientSID, Sta3n, VitalSignTakenDateTime, VitalType, Result, ResultNumeric, Systolic, Diastolic, LocationIEN, EnteredInErrorFlag, VitalSignSID, VitalSignIEN) ");
		    
		     insStmt.append(" values (").append(currentPatientSID).append(",");
		     		insStmt.append(currentSta3n).append(",");
		     		insStmt.append("'").append(escapeSql(vsDateTime)).append("',");
		     		insStmt.append("'").append(escapeSql(vitalsType)).append("',");
		     		
		     		insStmt.append("'").append(escapeSql(vitalsTypeValue)).append("',");
		     		
		     		// Result always holds the raw cell text. ResultNumeric is "3" for blood
		     		// pressure and otherwise the raw text, quoted like the other columns.
		     		if (vitalsType.equals("Blood pressure")){
		     			resultNumeric =  "3";
		     		} else {
		     			resultNumeric = vitalsTypeValue;
		     		}
		     		
		     		insStmt.append("'").append(escapeSql(resultNumeric)).append("',");
		     	
		     		insStmt.append("'").append(escapeSql(systolic)).append("',");
		     		insStmt.append("'").append(escapeSql(diastolic)).append("',");
		     		
		     		
		     		insStmt.append("'").append(locationIEN).append("',");
		     		insStmt.append("'").append(enteredInErrorFlag).append("',");
		     		insStmt.append("'").append(vitalSignSID).append("',");
		     		
		     		insStmt.append("'").append(vitalSignIEN).append("' )");
		     
			  
				 
		 DBController._update(insStmt.toString());
		LogUtility.debug(" inserted into Vital.VitalSign for patient " + currentPatientSID + " sta3n " + currentSta3n );
		 
	 }
	 /**
	  * Returns the cell of the current row at the column's recorded position. For a column not in
	  * the sheet, it logs an error and returns null.
	  */
	 public static String getValue(String fieldName){
		 Integer index = FieldNameToIndexMap.get(fieldName);
		 if (index == null){			
			 LogUtility.error(" No index for fieldName :"+ fieldName );
			 return null;
		 }
		 
		 return currentStringValues.get(index);
	 }

	 // renders a numeric value as a plain SQL number literal
	 private static String sqlNumber(String value){
		 // A null value stays null. Non-numeric text such as "NA" makes the BigDecimal constructor
		 // throw NumberFormatException.
		 if (value == null){
			 return null;
		 }
		 return new BigDecimal(value.trim()).toPlainString();
	 }

	 // doubles single quotes so a value can sit inside a quoted SQL literal
	 private static String escapeSql(String value){
		 if (value == null){
			 return null;
		 }
		 // Each single quote becomes two, so "O'Neil" becomes "O''Neil" inside the quoted literal.
		 return value.replace("'", "''");
	 }

}
