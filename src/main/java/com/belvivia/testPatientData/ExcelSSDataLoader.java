/*
 * Reads the first sheet of an Excel workbook and writes its rows as test patient records into
 * several database tables, after first deleting earlier rows in the patientSID range 300 to 699.
 * The constructor loads properties and opens the database connection, setInputFile names the
 * workbook, and readAndLoad then does the work, so that order is required. Row 0 supplies column
 * names; each later row is copied into shared static fields that getValue and every load method
 * read. A row's demographics are written only when its ID changes; prescription, diagnosis, vital
 * and lab rows are written when their own columns are filled.
 */
package com.belvivia.testPatientData;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.sql.DatabaseController;
import com.belvivia.utility.sql.SQLUtility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
* Create a new instance of an ExcelSSDataLoader and invoke the readAndLoad() method to parse a Ss data Excel spreadsheet and convert and load 
               them into PAC tables
*/
public class ExcelSSDataLoader
{
      static Logger logger = Logger.getLogger(ExcelSSDataLoader.class.getName());
      /**
       * Column name to zero-based column index, filled from the header row; static, so shared by
       * all instances and kept between readAndLoad calls. A repeated header name keeps the index
       * of its rightmost column.
       */
      public static HashMap<String, Integer> FieldNameToIndexMap = new HashMap<String, Integer>();
      public static SimpleDateFormat YMD_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
      /**
       * Cell texts of the row being loaded, in column order, so an index from FieldNameToIndexMap
       * selects that column's value.
       */
      public static ArrayList<String> currentStringValues = new ArrayList<String>();
      /**
       * ID of the last row that wrote demographics; starting at -1000 makes the first real row
       * write them unless its ID is also -1000.
       */
      public static int currentID = -1000;
      public static int currentPatientSID = -1000;
      public static int currentSta3n = -1000;
      /**
       * Static, so each new instance replaces the connection used by every instance.
       */
      public static DatabaseController DBController;
      private String inputFile;

      public void setInputFile(String inputFile)
      {
              this.inputFile = inputFile;
      }

      /**
       * Constructor
       */
      public ExcelSSDataLoader(String initfilePath)
      {
              PropertiesUtility prop = null;

              try
              {
                      // The properties set is registered under the name "SDL", the same name the
                      // SQLUtility singleton uses below.
                      prop = PropertiesUtility.create("SDL").initialize(initfilePath);
              }
              catch (Exception e)
              {
                      System.err.println(e);
                      // Property load failure is fatal: construction stops here and no database
                      // connection is attempted.
                      throw new RuntimeException(e);
              }

              // Do some basic setup to get connected to databases
              String dbServer = prop.getProperty("DB_SERVER");
              String dbPort = prop.getProperty("DB_PORT");
              String dbName = prop.getProperty("DB_NAME");

              // Connect to Database
              SQLUtility sql = SQLUtility.getSingleton("SDL");
              sql.setDestinationDatabase(dbServer, dbPort, dbName);
              // Reads back the destination just set on the "SDL" singleton; every insert and
              // delete in this class goes through this controller.
              DBController = SQLUtility.getSingleton("SDL").getDestinationDatabase();
      }

      /**
       * 
       * @throws IOException
       */
      public void readAndLoad() throws IOException
      {
              File inputWorkbook = new File(inputFile);
              Workbook w = null;
              try
              {
                      w = Workbook.getWorkbook(inputWorkbook);
                      // Old test rows are deleted only after the workbook opens, so a file jxl
                      // cannot read leaves the tables unchanged.
                      clearDatabase();
                      Sheet sheet = w.getSheet(0);
                      int nColumns = sheet.getColumns();
                      int nRows = sheet.getRows();
                      logger.debug(" nColumns: " + nColumns + " nRows: " + nRows);
                      // Pick up field names
                      for (int j = 0; j < sheet.getColumns(); j++)
                      {
                              // getCell takes column first, then row, so (j, 0) walks across the
                              // header row.
                              Cell cell = sheet.getCell(j, 0);
                              String cellValue = cell.getContents();
                              FieldNameToIndexMap.put(cellValue, j);
                              logger.debug(" field: " + cellValue + " index: " + FieldNameToIndexMap.get(cellValue));
                      }
                      // Loop through each row
                      StringBuffer aRow = new StringBuffer();
                      // Starts at 1 because row 0 holds the column names.
                      for (int i = 1; i < sheet.getRows(); i++)
                      {
                              // aRow only builds the comma-joined text for the debug log; it is
                              // emptied so each log line shows one row.
                              if (aRow.length() >= 1)
                              {
                                      aRow.delete(0, aRow.length());
                              }
                              logger.debug(" ******** Start row:" + i);
                              // Cleared before refilling so column indexes from the header line up
                              // with this row's values.
                              currentStringValues.clear();
                              for (int j = 0; j < sheet.getColumns(); j++)
                              {
                                      Cell cell = sheet.getCell(j, i);
                                      String cellValue = cell.getContents();
                                      currentStringValues.add(cellValue);
                                      logger.debug(" Row: " + i + " cell: " + j + " " + cell.getContents());
                                      aRow.append(cell.getContents()).append(",");
                              }
                              // Runs once per row after every column is read, since the load
                              // methods read any column by name through getValue.
                              doInsertsThisRow();
                              logger.debug("This row: " + aRow.toString());

                      } // end for rows
              }
              catch (BiffException e)
              {
                      // jxl format errors are rethrown as IOException so callers handle a single
                      // checked exception type.
                      throw new IOException(e);
              }
              finally
              {
                      // w is null when getWorkbook itself failed, so close is only called on an
                      // opened workbook.
                      if (w != null)
                      {
                              w.close();
                      }
              }
      } // end method

      /**
       * Deletes earlier test rows from all seven target tables; the bounds are strict, so
       * patientSID 300 and 699 are removed while 299 and 700 stay.
       */
      public void clearDatabase()
      {
              String stmt = "delete from CPMReports.GlobalProviderReport where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
              stmt = "delete from SPatient.SPatient where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
              stmt = "delete from Outpat.VDiagnosis where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
              stmt = "delete from Vital.VitalSign where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
              stmt = "delete from Chem.LabChem where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
              stmt = "delete from Rxout.RxOutpat where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
              stmt = "delete from Rxout.RxOutpatFill where patientSID > 299 and patientSID < 700";
              DBController._update(stmt);
      }

      /**
       * Loads the current row. Demographics are inserted only when the row's ID differs from the previous one;
       * prescriptions, diagnosis, vitals and labs are attempted for every row.
       */
      public void doInsertsThisRow()
      {
              // getValue returns null when the sheet has no "ID" column, which ends the row below.
              String strNewID = getValue("ID");
              logger.debug(" Here for ID: " + strNewID);

              if (strNewID == null)
              {
                      return; // this is likely for a test values row. Just ignore
              }
              else if (strNewID.length() <= 0)
              {
                      return; // likely an empty row
              }

              // Parsed as a double and cast so numeric text with a fraction still works: "301.0"
              // gives 301, and "301.9" truncates to 301.
              int newID = (int) Double.parseDouble(strNewID);
              int newPtSID = 0;
              int newSta3n = 0;

              // Demographics are written once per run of consecutive rows with the same ID; if
              // that ID appears again after a different one, its demographics are written again.
              if (newID != currentID)
              {
                      // Patient demographic data
                      String strNewPatientSID = getValue("PatientSID");
                      newPtSID =  (int)Double.parseDouble(strNewPatientSID);
                      String strNewSta3n = getValue("Sta3n");
                      newSta3n =  (int)Double.parseDouble(strNewSta3n);
                      currentID = newID;
                      currentPatientSID = newPtSID;
                      currentSta3n = newSta3n;
                      loadPatientDemographics(); // MUST do this first before anything else
              }

              // Called for every row, including the one that just wrote demographics, so one row
              // can carry both patient data and a clinical record.
              loadPatientPrescriptions();
              loadPatientDiagnosis();
              loadPatientVitals();
              loadPatientLabs();

      }

      /**
       * Inserts one SPatient row and one GlobalProviderReport row for the current row; the report
       * row's measure and status columns get fixed values, not values from the sheet.
       */
      public void loadPatientDemographics()
      {
              String strPtSID = getValue("PatientSID");
              String strSta3n = getValue("Sta3n");
              String gender = getValue("Gender");
              String race = getValue("Race");
              String dob = getValue("DateOfBirth");

              String lastName = getValue("LastName");
              String firstName = getValue("Firstname");
              // Stored as "LastName,FirstName" with no space after the comma.
              String patientName = lastName + "," + firstName;

              // The following columns are not filled
              String patientICN = "999999999";
              String patientSSN = "xxxxxxxxx";
              String patientIEN = "999999999";
              String dodeath = "";

              StringBuffer insStmt =
                              new StringBuffer(
                                              "INSERT INTO SPatient.SPatient (PatientSID, Sta3n, Gender,Race, PatientICN, DateOfBirth, PatientName, PatientSSN, DateOfDeath, PatientIEN) ");
              insStmt.append(" values (?,?,?,?,?,?,?,?,?,? )");

              // Bound values follow the column list order above; PatientSID and Sta3n are passed
              // as the sheet's text rather than the parsed integers.
              DBController._update(insStmt.toString(), strPtSID, strSta3n, gender, race, patientICN, dob, patientName, patientSSN,
                              dodeath, patientIEN);

              logger.debug(" inserted into Demographics for patient " + currentPatientSID + " sta3n " + strSta3n);

              // insert GPR table
              String ageEligKey = "0"; // NUMBER
              String DM_AnnualA1c_PerformanceMeasureKey = "0";
              String DMStatus = "1";
              String IHDStatus = "0";
              String HTNStatus = "1";
              String A1cLessThan9_PerformanceMeasureKey = "0"; 
              String AnnualLDL_PerformanceMeasureKey = "0";
              String LDLLessThan100_PerformanceMeasureKey = "1";
              String BP_PerformanceMeasureKey = "0";
              String DM_AnnualRetinalExam_PerformanceMeasureKey = "1";
              String DM_Nephropathy_Key             =  "1";
              String Dia = "T";
              String LDL ="T";
              String BP  = "T";
              String ReportType = "ABC";
              String AnyMeasure = "1";
              
              StringBuffer stmt =
                              new StringBuffer(
                                              "INSERT INTO CPMReports.GlobalProviderReport(PatientName, Age75_AgeEligibleKey ,Sta3n,DM_AnnualA1c_PerformanceMeasureKey, ");
              stmt.append(" DMStatus,IHDStatus,HTNStatus,PatientSID,A1cLessThan9_PerformanceMeasureKey,AnnualLDL_PerformanceMeasureKey, ");
              stmt.append(" LDLLessThan100_PerformanceMeasureKey,BP_PerformanceMeasureKey,DM_AnnualRetinalExam_PerformanceMeasureKey,DM_Nephropathy_Key,");
              stmt.append(" Dia,LDL,BP,ReportType,AnyMeasure) ");
              stmt.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )");
              
              // Nineteen values for nineteen placeholders, in the column order of the statement;
              // PatientSID here is the parsed currentPatientSID.
              DBController._update(stmt.toString(), patientName, ageEligKey, strSta3n, DM_AnnualA1c_PerformanceMeasureKey, DMStatus,
                              IHDStatus, HTNStatus, currentPatientSID, A1cLessThan9_PerformanceMeasureKey, AnnualLDL_PerformanceMeasureKey,
                              LDLLessThan100_PerformanceMeasureKey, BP_PerformanceMeasureKey, DM_AnnualRetinalExam_PerformanceMeasureKey,
                              DM_Nephropathy_Key, Dia, LDL, BP, ReportType, AnyMeasure);
              
              logger.debug(" inserted into GlobalProviderReport for patient " + currentPatientSID + " sta3n " + strSta3n);

      }

      /**
       * Looks up the column index by header name, then reads that position in the current row; an
       * unknown name logs an error and yields null, which every caller treats like an empty cell.
       */
      public String getValue(String fieldName)
      {
              Integer index = FieldNameToIndexMap.get(fieldName);

              if (index == null)
              {
                      LogUtility.error(" No index for fieldName :" + fieldName);
                      return null;
              }
              // The index came from the same sheet's header and each row list holds one entry per
              // column, so it lies within the list.
              return currentStringValues.get(index);
      }

      /**
       * Writes one Outpat.VDiagnosis row when both ICDSID and EventDateTime are filled; otherwise
       * the row adds no diagnosis.
       */
      public void loadPatientDiagnosis()
      {
              String strICDSID = getValue("ICDSID");
              String eventDateTime = getValue("EventDateTime");
              if (strICDSID == null || strICDSID.length() <= 0)
              {
                      return;
              }

              if (eventDateTime == null || eventDateTime.length() <= 0)
              {
                      return;
              }
              // Write diagnosis data

              String problemListSID = "33";
              String visitDateTime = eventDateTime; // the xls has one date field only. will use this
              String vdiagnosisSID = "33";
              String vdiagnosisIEN = "33";
              // Opcode is identifying which AP Corp field the code maps to. 2 is problem list 3 is POV
              String OpCode = "3";

              // OpCode "3" marks the code as POV per the note above; the other SID and IEN columns
              // get fixed values.
              StringBuffer insStmt = new StringBuffer(
                              "INSERT INTO Outpat.VDiagnosis (PatientSID, Sta3n, ICDSID, ProblemListSID, EventDateTime, VisitDateTime, VDiagnosisSID, VDiagnosisIEN, OpCode) ");
              insStmt.append(" values (?,?,?,?,?,?,?,?,? )");

              // Patient and station come from the static fields set by the last demographics row,
              // not from this row's own columns.
              DBController._update(insStmt.toString(), currentPatientSID, currentSta3n, strICDSID, problemListSID, eventDateTime,
                              visitDateTime, vdiagnosisSID, vdiagnosisIEN, OpCode);

              logger.debug(" insert diagnosi for patient " + currentPatientSID + " sta3n " + currentSta3n
                              + " strICDSID: " + strICDSID + " eventDateTime: " + eventDateTime);

      }

      /**
       * Writes one RxOut.RxOutpat row and one RxOut.RxOutpatFill row when every prescription
       * column checked below is filled.
       */
      public void loadPatientPrescriptions()
      {
              String rxOutpatSID = getValue("RxOutpatSID"); // we will use it for rxOutpatSID and rxOutpatFillSID
              String nationalDrugIEN = getValue("NationalDrugIEN"); // use same field maps dinto 2 fields
              String nationalDrugSID = getValue("NationalDrugSID"); // use same field maps dinto 2 fields
              String drugNameWithoutDose = getValue("DrugNameWithoutDose");
              String qty = getValue("Qty");
              String daysSupply = getValue("DaysSupply");
              String fillDateTime = getValue("FillDateTime");
              String rxStatus = getValue("RxStatus");

              // FillDateTime is not among the required fields; when it is missing,
              // calculateOffsetDate fails to parse it and hands the same missing value back for
              // both derived dates.
              if (rxOutpatSID == null || rxOutpatSID.length() <= 0)
              {
                      return;
              }
              if (nationalDrugIEN == null || nationalDrugIEN.length() <= 0)
              {
                      return;
              }
              if (nationalDrugSID == null || nationalDrugSID.length() <= 0)
              {
                      return;
              }
              if (drugNameWithoutDose == null || drugNameWithoutDose.length() <= 0)
              {
                      return;
              }
              if (qty == null || qty.length() <= 0)
              {
                      return;
              }
              if (daysSupply == null || daysSupply.length() <= 0)
              {
                      return;
              }
              if (rxStatus == null || rxStatus.length() <= 0)
              {
                      return;
              }

              // for RxOutpat Table The cancel date needs to be null or after the issuedate, otherwise the
              // Prescription is not added to PrescriptionAndMed table
              String rxNumber = "33";
              // Issue date is set five days before the fill date so it precedes it.
              String issueDate = calculateOffsetDate(fillDateTime, -5);
              String cancelDate = "";
              String rxOutpatIEN = "33";
              String issueDateSID = "33";
              String cancelDateSID = "33";

              StringBuffer insStmt = new StringBuffer(
                              "INSERT INTO RxOut.RxOutpat (PatientSID, Sta3n, RxOutpatSID, RxNumber, NationalDrugIEN, IssueDate, CancelDate, RxStatus, RxOutpatIEN, IssueDateSID, CancelDateSID) ");
              insStmt.append(" values (?,?,?,?,?,?,?,?,?,?,? )");

              DBController._update(insStmt.toString(), currentPatientSID, currentSta3n, rxOutpatSID, rxNumber, nationalDrugIEN,
                              issueDate, cancelDate, rxStatus, rxOutpatIEN, issueDateSID, cancelDateSID);

              logger.debug(" inserted into RxOut.RxOutpat for patient " + currentPatientSID + " sta3n "
                              + currentSta3n);

              // write RxOutpatFill prescription
              String releaseDateTime = fillDateTime;
              // Adding 365 days reaches the same calendar date a year later except when the span
              // crosses 29 February, where it lands one day earlier.
              String expirationDateTime = calculateOffsetDate(fillDateTime, 365); // add one year to fill date
              String qtyNumeric = qty;
              String rxOutpatFillSID = "33";
              String fillType = "0";
              String fillNumber = "33";

              insStmt = new StringBuffer(
                              "INSERT INTO RxOut.RxOutpatFill (PatientSID,sta3n, RxOutpatSID, NationalDrugIEN, NationalDrugSID, DrugNameWithoutDose, FillDateTime,") ;
              insStmt.append(" ReleaseDateTime, ExpirationDate, Qty, QtyNumeric, DaysSupply, RxOutpatFillSID, RxOutpatIEN, FillType, FillNumber) ");
              insStmt.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )");

              // RxOutpatSID from the sheet is bound to both the RxOutpatSID and RxOutpatFillSID
              // columns; Qty fills both Qty and QtyNumeric.
              DBController._update(insStmt.toString(), currentPatientSID, currentSta3n, rxOutpatSID, nationalDrugIEN, nationalDrugSID,
                              drugNameWithoutDose, fillDateTime, releaseDateTime, expirationDateTime, qty, qtyNumeric, daysSupply, rxOutpatSID, rxOutpatIEN,
                              fillType, fillNumber);

              logger.debug(" inserted into RxOut.RxOutpatFill for patient " + currentPatientSID + " sta3n "
                              + currentSta3n);

      }

      /**
       * Shifts a yyyy-MM-dd date by the given number of days; returns the input unchanged if it cannot be parsed.
       */
      public String calculateOffsetDate(String dateTime, int nDaysOffset)
      {
              // Falls back to the input text whenever parsing or formatting throws, including on
              // null input.
              String strOffsetDate = null;

              try
              {

                      // Parse the dateTime as yyyy-MM-dd
                      Date origDate = YMD_FORMATTER.parse(dateTime);

                      // Calendar.add on DAY_OF_YEAR carries into month and year, so a negative
                      // offset from early January lands in the previous year's December.
                      Calendar aCal = Calendar.getInstance();
                      aCal.setTime(origDate);
                      aCal.add(Calendar.DAY_OF_YEAR, nDaysOffset);

                      Date offsetDate = aCal.getTime();

                      // Output is always bare yyyy-MM-dd; DateFormat.parse reads only the leading
                      // date, so any time part in the input is dropped.
                      strOffsetDate = YMD_FORMATTER.format(offsetDate);

              }
              catch (Exception ex)
              {
                      logger.debug(" calcuulateOffsetDate exception " + dateTime);
                      // Keeps the original text so callers still have a value to insert even when
                      // it is not a yyyy-MM-dd date.
                      strOffsetDate = dateTime;
              }

              return strOffsetDate;
      }

      /**
       * Writes one Chem.LabChem row when completion time, test name, result and LOINCSID are all
       * filled.
       */
      public void loadPatientLabs()
      {
              String labChemCompleteDateTime = getValue("LabChemCompleteDateTime");
              String labChemTestName = getValue("LabChemTestName");
              String labChemResultValue = getValue("LabChemResultValue");
              String loincSID = getValue("LOINCSID");

              if (labChemCompleteDateTime == null || labChemCompleteDateTime.length() <= 0)
              {
                      return;
              }
              if (labChemTestName == null || labChemTestName.length() <= 0)
              {
                      return;
              }
              if (labChemResultValue == null || labChemResultValue.length() <= 0)
              {
                      return;
              }
              if (loincSID == null || loincSID.length() <= 0)
              {
                      return;
              }

              // Specimen time is copied from the completion time because the sheet has only one
              // lab time column.
              String labChemSpecimenDateTime = labChemCompleteDateTime;
              String labChemTestSID = "33";
              String labChemSID = "33";
              String LRDFN = "33";
              String labChemIEN = "33";
              String labChemFieldNumber = "1";
              String labChemResultNumericValue = null;
              
              float aLabNumericResult;
              
              try
              {
                      // Numeric text is normalised through float, so "7" becomes "7.0" and "5.60"
                      // becomes "5.6".
                      aLabNumericResult = Float.parseFloat(labChemResultValue);
                      labChemResultNumericValue = String.valueOf(aLabNumericResult);
              }
              catch(Exception e)
              {
                      logger.warn("For test: " + labChemTestName + " result " + labChemResultValue + " is not numeric");
                      // A non-numeric result still inserts, with numeric value "0", while the raw
                      // text is kept in LabChemResultValue.
                      labChemResultNumericValue = "0";
              }

              StringBuffer insStmt = new StringBuffer(
                              "INSERT INTO Chem.LabChem (PatientSID, Sta3n, LabChemTestName, LabChemCompleteDateTime, LabChemResultValue, LabChemResultNumericValue, ");
              insStmt.append(" LabChemSpecimenDateTime, LabChemTestSID, LabChemSID, LRDFN, LabChemIEN, LabChemFieldNumber, LOINCSID ) ");
              insStmt.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,? )");

              DBController._update(insStmt.toString(), currentPatientSID, currentSta3n, labChemTestName, labChemCompleteDateTime,
                              labChemResultValue, labChemResultNumericValue, labChemSpecimenDateTime, labChemTestSID, labChemSID, LRDFN, labChemIEN,
                              labChemFieldNumber, loincSID);

              logger.debug(" inserted into Chem.LabChem for patient " + currentPatientSID + " sta3n "
                              + currentSta3n);
      }

      /**
       * Writes one Vital.VitalSign row when time, type and value are filled; for the type "Blood
       * pressure" the value is split into systolic and diastolic.
       */
      public void loadPatientVitals()
      {
              String vsDateTime = getValue("VSDateTime");
              String vitalsType = getValue("VitalsType");
              LogUtility.debug(" VitalsType: " + vitalsType);
              String vitalsTypeValue = getValue("VitalsTypeValue");

              // These checks come after the debug log above, so an empty VitalsType is logged
              // before the row is skipped.
              if (vsDateTime == null || vsDateTime.length() <= 0)
              {
                      return;
              }
              if (vitalsType == null || vitalsType.length() <= 0)
              {
                      return;
              }
              if (vitalsTypeValue == null || vitalsTypeValue.length() <= 0)
              {
                      return;
              }

              // manage the blood pressure value

              String systolic = "1";
              String diastolic = "1";

              // Match is exact and case-sensitive: "Blood Pressure" does not split and keeps
              // systolic and diastolic at "1".
              if (vitalsType.equals("Blood pressure"))
              {
                      int nSlash = vitalsTypeValue.indexOf("/");
                      // indexOf returns -1 for no slash and 0 for a leading slash; both log an
                      // error and leave the defaults of "1".
                      if (nSlash <= 0 || nSlash > vitalsTypeValue.length())
                      {
                              LogUtility.error("Blood Pressure is NOT entered as sys/dias :" + vitalsTypeValue);
                              nSlash = 0;
                      }

                      if (nSlash != 0)
                      {
                              // For "120/80" the slash is at 3, giving systolic "120" and
                              // diastolic "80".
                              systolic = vitalsTypeValue.substring(0, nSlash);
                              diastolic = vitalsTypeValue.substring(nSlash + 1, vitalsTypeValue.length());
                      }
              }

              String locationIEN = "33";
              String enteredInErrorFlag = "N";
              String vitalSignSID = "33";
              String vitalSignIEN = "33";
              String resultNumeric = "33";

              StringBuffer insStmt = new StringBuffer(
                              " INSERT INTO Vital.VitalSign (PatientSID, Sta3n, VitalSignTakenDateTime, VitalType, Result, ResultNumeric, Systolic, Diastolic, LocationIEN, EnteredInErrorFlag, VitalSignSID, VitalSignIEN) ");
              insStmt.append(" values (?,?,?,?,?,?,?,?,?,?,?,? )");

              // Only blood pressure gets the fixed numeric "3"; every other vital stores its raw
              // text as the numeric result too.
              if (vitalsType.equals("Blood pressure"))
              {
                      resultNumeric = "3"; // convention. set it to 3 if bp is not numeric
              }
              else
              {
                      resultNumeric = vitalsTypeValue;
              }

              // Result always keeps the unsplit text, such as "120/80".
              DBController._update(insStmt.toString(), currentPatientSID, currentSta3n, vsDateTime, vitalsType, vitalsTypeValue,
                              resultNumeric, systolic, diastolic, locationIEN, enteredInErrorFlag, vitalSignSID, vitalSignIEN);

              LogUtility.debug(" inserted into Vital.VitalSign for patient " + currentPatientSID + " sta3n "
                              + currentSta3n);

      }

      /**
       * Takes the workbook path, then the ini path; the ini file both configures log4j and
       * supplies the database properties.
       */
      public static void main(String[] args) throws IOException
      {

              // With fewer than two arguments it prints usage and exits with status 0.
              if (args == null || args.length < 2)
              {
                      System.out
                                      .println(" Please specify Excel spreadsheet file path and this program's ini file");
                      System.exit(0);
              }

              String excelFilePath = args[0];
              logger.debug(" Excel File path: " + excelFilePath);
              String initfilePath = args[1];
              logger.debug("initi file path: " + initfilePath);
              // Logging is configured before construction so the loader's debug output follows the
              // ini file's settings.
              PropertyConfigurator.configure(initfilePath);
              ExcelSSDataLoader app = new ExcelSSDataLoader(initfilePath);
              app.setInputFile(excelFilePath);
              app.readAndLoad();
      }

}
