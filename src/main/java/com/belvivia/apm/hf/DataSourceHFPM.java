/*
 * Exposes the inherited loaders as an IDataSource. loadData splits a patient ID of the form
 * sta3n_patientSID, switches the importer to that case and session, sets the admission period when
 * a hospitalization is given, then runs each category loader in turn. setDataImporter must be
 * called before loadData or updateKB does any work, and updateKB only forwards to the importer.
 * The five-argument loadData overload leaves the importer untouched.
 */
package com.belvivia.apm.hf;

import com.belvivia.utility.LogUtility;

import edu.stanford.smi.eon.execEngine.IDataImporter;
import edu.stanford.smi.eon.execEngine.IDataSource;
import edu.stanford.smi.eon.kbhandler.KBHandler;
import edu.stanford.smi.eon.pca.PCASession_Imp;

import java.util.ArrayList;
import java.util.List;

public class DataSourceHFPM extends DataSourceDBC implements IDataSource
{
  // Constructor
  public DataSourceHFPM()
  {
    super();

  }

  // setter for the ImplDataImporter
  public void setDataImporter(IDataImporter aDataImporter)
  {
    _dataImporter = aDataImporter;

  }

  public IDataImporter getDataImporter()
  {
    return _dataImporter;
  }

  public String getCaseID()
  {
    return _caseID;
  }

  public void setCaseID(String anID)
  {
    _caseID = anID;
  }

  public void updateKB(KBHandler aKBHandler)
  {
    // Without an importer there is nothing to update, so this only logs and returns.
    if (_dataImporter == null)
    {
      LogUtility.error("updateKB called with null _dataImporter ");
      return;
    }
    try
    {
      _dataImporter.updateKB(aKBHandler);

    }
    catch (Exception ex)
    {
      LogUtility.error("_dataImporter updateKB error  ");

      ex.printStackTrace();
    }

  }
    
  /**
   * Rejects a null patient ID, a null session time, or a patient ID with fewer than two
   * underscore-separated parts, logging and throwing each time. For 508_1234567, sta3n is 508 and
   * patientSID is 1234567; further parts are ignored.
   */
  public void loadData(String patientID, String hospitalizationID, String sessionTime) throws Exception
  {
  	if(patientID == null){
  		String exception = "loadData -- Null patientID: " + patientID;
  		LogUtility.error(exception);
		throw new Exception(exception);
  	}
  	if((sessionTime == null)){
  		String exception = "loadData -- Null sessionTime: " + sessionTime;
  		LogUtility.error(exception);
		throw new Exception(exception);
  	}

  	List<String> components = getDashDelimitedList(patientID); 					//patientID in "sta3n_patientSID" format  
	if((components  != null) && (components.size() > 1))
	{
		LogUtility.warn(" loadData start --- patientID:" + patientID + " sessionTime: " + sessionTime +
				" hospitalizationID: " +  hospitalizationID);
		_dataImporter.changeCase(patientID, sessionTime);
			
		String sta3n = components.get(0);			 							//sta3n_patientSID created string is composed of these two
		String patientSID = components.get(1);
	
		// in the case where we are not using a hospitalization ID nobody defines an episode
		_isForHospitalization = false;
		// Any non-null hospitalizationID, even an empty one, counts as a hospitalization here,
		// while getStopTimeForDrugs and obtainCurrentHospData also require it to be non-empty.
		if(hospitalizationID != null)
		{
			_isForHospitalization = true;
			String hospDates[] = obtainHospitalizationDates(sta3n, patientSID, hospitalizationID);
			LogUtility.warn("loadData --- for sta3n: " + sta3n + " ptSID: " + patientSID +
				 " hospID: "  + hospitalizationID +
				 " admission: " + hospDates[0] + " discharge: " + hospDates[1]);
						
			// The admit and discharge text may be null when no inpatient row matched.
			_dataImporter.setEpisodePeriod("FocusAdmissionPeriod", hospDates[0], hospDates[1]);
		}
						
		// Each loader catches its own errors, so a failure in one category does not stop the later
		// ones.
		obtainMedications(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainDiagnosis(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainProcedures(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainLabResults(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainVitals(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainEjectionFractions(sta3n, patientSID, sessionTime, hospitalizationID);
			
		if(_isForHospitalization){
			obtainCurrentHospData(sta3n, patientSID, sessionTime, hospitalizationID);
		}

		obtainAllergies(sta3n, patientSID, sessionTime, hospitalizationID);
	    obtainAgeRaceSexDeath(sta3n, patientSID, sessionTime, hospitalizationID);
			
	} else {
  		String exception = "loadData -- patientID: " + patientID + " cannot be parsed into sta3n, patientSID components";
  		LogUtility.error(exception);
		throw new Exception(exception);
  	}
  }

  // Does nothing
  @Override
  public void loadData(String patientID, String hospitalizationID, String sessionTime, String caseID, PCASession_Imp session)
  {

 
  }

 /**
  * Splits on underscores: a_b_c gives [a, b, c], a__b gives [a, , b], a trailing underscore adds
  * no empty last part, and text without one gives a single-element list.
  */
 public List<String> getDashDelimitedList(String text)
  {
   if(text == null) return null;

   List<String> result = new ArrayList<String>();
   int index = -1;

   while(text.contains("_"))
	{
     index = text.indexOf("_");
     result.add(text.substring(0, index));
     text = text.substring( index + 1, text.length() );
   }
   if(text.length() != 0) result.add(text);

   return result;
  }

  
   
  
}
