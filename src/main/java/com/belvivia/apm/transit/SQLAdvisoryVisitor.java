/*
 * Turns an advisory object tree into one batch of SQL INSERT statements and writes that batch to a
 * database. Each handler is reached through visit(Object), which dispatches on the runtime type. A
 * handler appends its rows to the shared _sqlBatch buffer and passes its child collections to
 * processCollection, which calls back into visit(Object). Parent-child links travel in the
 * caller's map: "depth" holds a slash path from which hierarchy ids are built, and keys such as
 * goalHID, drugRecHID and criterionPID are set before children are visited and cleared after. An
 * Advisory must be visited first, because it fixes _advisoryId; saveAdvisory then runs the batch
 * and empties it.
 */
package com.belvivia.apm.transit;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.sql.DatabaseController;
import com.belvivia.utility.sql.SQLUtility;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Add_Delete_Drug_Recommendation;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Conclusion;
import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Evaluated_Drug_Relation;
import gov.va.athena.advisory.Exclusion;
import gov.va.athena.advisory.Guideline_Goal;
import gov.va.athena.advisory.Increase_Decrease_Dose_Recommendation;
import gov.va.athena.advisory.Message;
import gov.va.athena.advisory.Missing_Data;
import gov.va.athena.advisory.Order_TestProcedure;
import gov.va.athena.advisory.Referral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//	################################################################################

public class SQLAdvisoryVisitor implements IAdvisoryVisitor
{
//	####	 Private objects
		private DatabaseController _dbc = SQLUtility.getSingleton("APM").getSourceDatabase();
		/**
		 * Loaded in the constructor from the APM properties; if loading throws, the constructor
		 * prints the error and rethrows it wrapped in a RuntimeException.
		 */
		private PropertiesUtility _properties;
		/**
		 * Together with _schema this prefixes every table name as db.schema.Table, so each insert
		 * and delete targets DEST_DB.DEST_DB_SCHEMA.<table> with the two property values.
		 */
		private String _db;
		private String _schema;
		/**
		 * Holds every INSERT appended by the visit methods in visiting order; saveAdvisory sends
		 * its whole text in one update call and then swaps in an empty builder.
		 */
		private StringBuilder _sqlBatch = new StringBuilder();
		/**
		 * Set from _advisorySequence by each Advisory whose case id splits into at least two
		 * parts. Goals, conclusions, drug recommendations, exclusions and actions read it as their
		 * advisory key. It is never cleared, so rows visited without a new valid Advisory carry
		 * the previous id, and before the first one it is null.
		 */
		private String _advisoryId = null;

		//	####	print out
		public boolean _print = true;

		//	hierarchyID value ---- must start parent beyond the
		//	max id of advisory
		public static int _criterionPID = 0;
		/**
		 * These static counters are shared by every instance and are never reset in this class, so
		 * each valid Advisory in the JVM takes the next number: the first gets 100000001, the
		 * second 100000002.
		 */
		public static int _advisorySequence = 100000000;
		/**
		 * Goals number from 200000001 upward in the same way, whichever advisory they belong to. A
		 * goal's HID is built from this number alone, e.g. "/200000001/".
		 */
		public static int _goalSequence = 200000000;

		/**
		 * The _dbc field initializer runs before this body, so the database controller is fetched
		 * even when loading the properties fails.
		 */
		public SQLAdvisoryVisitor()
		{
		//	####	Load configuration from properties
			try
			{
				_properties = PropertiesUtility.get("APM");
			}
			catch(Exception e)
			{
				// A failure is printed and thrown on, as no table name can be built without them.
				System.err.println(e);
				throw new RuntimeException(e);
			}

			_db = _properties.getProperty("DEST_DB");
			_schema = _properties.getProperty("DEST_DB_SCHEMA");
		}

		/**
		 * Removes all rows from eleven AthenaAdv tables, not only those of one advisory. It never
		 * reads or resets _sqlBatch, so queued inserts stay pending. The statements are joined by
		 * newlines and sent in a single update call.
		 */
		public void deleteAdvisory() 
		{	
			//	####	Create SQL statement
			String delete = 
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvAction \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvConclusion \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvDrugEvalRelation \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvDrugRecommendation \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvDrugs \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvMissingData \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvCriterionEvaluation \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvExclusion \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvGoal \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvKey \n" +
				"DELETE FROM " + _db + "." + _schema + ".AthenaAdvReference \n";
			
		//	####	execute the SQL
			_dbc._update(delete);
		}
		
		/**
		 * Call this after the visits for an advisory. The buffer is replaced only after _update,
		 * so if that call throws, the statements stay queued and a later save sends them again
		 * together with new ones.
		 */
		public void saveAdvisory() 
		{
			if(_print)
				{System.out.println(_sqlBatch.toString());}

		//	####	Save advisory to database
			_dbc._update(_sqlBatch.toString());

		//	####	Clear SQL
			_sqlBatch  = new StringBuilder();
		}
		
		/**
		 * processCollection passes each item typed as Object, so overload resolution always lands
		 * here and the runtime type picks the handler. An item of any type not listed writes
		 * nothing, yet processCollection still advances its level counter for it.
		 */
		@Override
		public void visit(Object input, Map<String, Object> map)
		{
			if( input instanceof Drug_Recommendation)
			{
				visit((Drug_Recommendation)input, map);
			}
			else if(input instanceof Guideline_Goal)
			{
				visit((Guideline_Goal)input, map);
			}
			else if(input instanceof Action)
			{
				visit((Action)input, map);
			}
			else if(input instanceof Advisory)
			{
				visit((Advisory)input, map);
			}
			else if(input instanceof Evaluated_Drug_Relation)
			{
				visit((Evaluated_Drug_Relation)input, map);
			}
			else if(input instanceof Conclusion)
			{
				visit((Conclusion)input, map);
			}
			else if(input instanceof Exclusion)
			{
				visit((Exclusion)input, map);
			}
			else if(input instanceof Criterion_Evaluation)
			{
				visit((Criterion_Evaluation)input, map);
			}
			else if(input instanceof Missing_Data)
			{
				visit((Missing_Data)input, map);
			}
		}

		/**
		 * Writes the action row through the matching subtype handler, then the action's
		 * references. Any other Action subtype produces no AthenaAdvAction row, but its references
		 * are still written against depth + "/".
		 */
		@Override
		public void visit(Action input, Map<String, Object> map)
		{
			if(input instanceof Message)
			{
				visit((Message)input, map);
			}
			else if(input instanceof Referral)
			{
				visit((Referral)input, map);
			}
			else if(input instanceof Order_TestProcedure)
			{
				visit((Order_TestProcedure)input, map);
			}

			// This must run before processReferences, which reads this key. It stores the HID the
			// action row itself was written with, e.g. "/3/1/", and is removed afterwards so that
			// later references do not inherit it.
			map.put("actionHID", (String)map.get("depth") + "/");
			processReferences(input.getReference(), map);
			map.put("actionHID", null);
		}
		
		/**
		 * Queues one AthenaAdvDrugRecommendation row for the current _advisoryId, then the rows of
		 * its evaluated relations and collateral actions, and last one AthenaAdvDrugs row per
		 * specific drug.
		 */
		@Override
		public void visit(Add_Delete_Drug_Recommendation input, Map<String, Object> map)
		{
			if(_print)
			{
				System.out.println("Add_Delete_Drug_Recommendation");
				System.out.println("    Drug_class: " + input.getDrug_class() + " Preference: " + input.getPreference());
				System.out.println("    drug action type: " + input.getDrug_action_type());
				System.out.println("    Drug string: " + input.getDrug_to_add_string());
				LogUtility.warn("Add_Delete_Drug_Recommendation");
				LogUtility.warn("    Drug_class: " + input.getDrug_class() + " Preference: " + input.getPreference());
				LogUtility.warn("    drug action type: " + input.getDrug_action_type());
				LogUtility.warn("    Drug string: " + input.getDrug_to_add_string());
			}

		//	####	Map values to database fields
			String depth = (String)map.get("depth");
			// With depth "/3/0" the recommendation's HID is "/3/0/". Evaluated_Drug_Relation
			// children visited at "/3/0/0" derive this same value back as their fk_drugRecHID.
			String drugRecHID = depth + "/";
			String drugClass = input.getDrug_class();
			String drugActionType = input.getDrug_action_type();
			String drugString = input.getDrug_to_add_string();
			String preference = input.getPreference();

		//	####	Create SQL statement
			String q =
				"INSERT INTO " + _db + "." + _schema + ".AthenaAdvDrugRecommendation (drugRecHID,fk_advisoryID,drugActionType,drugClass,drugString,preference) \n" +
				"VALUES (" + DatabaseController.fixString(drugRecHID) + "," +
				DatabaseController.fixString(_advisoryId) + "," +
				DatabaseController.fixString(drugActionType) + "," +
				DatabaseController.fixString(drugClass) + "," +
				DatabaseController.fixString(drugString) + "," +
				DatabaseController.fixString(preference) + ") \n";

		//	####	Save this SQL statement
			_sqlBatch.append(q);

		//	####	Process rest of the structure
			processCollection(input.getEvaluated_drug_relation(), map);
			// Evaluated relations and collateral actions are appended before this recommendation's
			// AthenaAdvDrugs rows. Collateral actions read drugRecHID, which is removed afterwards.
			map.put("drugRecHID", drugRecHID);
			processCollection(input.getCollateral_action(), map);
			map.put("drugRecHID", null);

		//	####	Drugs
			Collection<String> drugs = input.getSpecific_drug();
			
			// A null drug list writes no AthenaAdvDrugs rows; the recommendation row itself is
			// already queued.
			if(drugs != null)
			{
				for(String drug : drugs)
				{
					q =
					 "INSERT INTO " + _db + "." + _schema + ".AthenaAdvDrugs (fk_drugRecHID,drugName) \n" +
					 "VALUES (" + DatabaseController.fixString(drugRecHID) + "," +
					 DatabaseController.fixString(drug) + ") \n";

					//	####	Save this SQL statement
					_sqlBatch.append(q);
				}
			}
		}

		/**
		 * Writes the AthenaAdvKey row, then visits drug recommendations, evaluated goals, patient
		 * characteristics and recommended actions in that order. All four collections sit under
		 * one depth, so their HIDs number on one after another.
		 */
		@Override
		public void visit(Advisory input, Map<String, Object> map)
		{
			String depth = (String)map.get("depth");
			String caseId = (String)map.get("caseId");
			int sid = -1;

			LogUtility.warn(" visitadvisory. caseID: " + input.getCase_id());
			List<String> strs = getDashDelimitedList(input.getCase_id());

			// Only a case id that splits on underscores into two or more parts is used: the first
			// part is stored as sta3n and the second as the patient number, e.g. "500_1234" gives
			// sta3n "500" and sid 1234.
			if(strs != null && strs.size() > 1)
			{
				String sta3n			= strs.get(0);
				String strSid			= strs.get(1);
				String guidelineId			= input.getGuideline_id();
				String hospitalizationID = input.getHospitalization_id();
				String startTime			= input.getStart_time();
				String stopTime 			= input.getStop_time();
				String advisoryTime = input.getAdvisory_time();

				// The parse comes before the sequence is advanced, so a non-numeric second part
				// throws NumberFormatException without using up an advisory id or queueing a row.
				sid	= Integer.parseInt(strSid);
	
				//	####	Take the next advisoryID value from the sequence
				_advisorySequence++;
				_advisoryId	= Integer.toString(_advisorySequence); 
					
				LogUtility.warn(" visitadvisory before insert, sta3n: " + sta3n + " sid: " + sid + " _advisoryId: " + _advisoryId);
				// SSN and patient name are always passed to fixString as null; the patient number
				// is placed inline as an int.
				String q =
				"INSERT INTO " + _db + "." + _schema + ".AthenaAdvKey " +
				" (sta3n,patientSID,SSN,patientName,guidelineID,hospitalizationID, assumption,time,startTime,stopTime,advisoryID)" +
				" \n" +
				"VALUES (" + 
				DatabaseController.fixString(sta3n) + "," +
				sid + "," +
				DatabaseController.fixString(null) + "," +
				DatabaseController.fixString(null) + "," +
				DatabaseController.fixString(guidelineId) + "," +
				DatabaseController.fixString(hospitalizationID) + "," +
				DatabaseController.fixString(input.getAssumption()) + "," +
				DatabaseController.fixString(advisoryTime) + "," +
				DatabaseController.fixString(startTime) + "," +
				DatabaseController.fixString(stopTime) + "," + 
				DatabaseController.fixString(_advisoryId) +
				") \n";
		
				//	####	Save this SQL statement
				_sqlBatch.append(q);
					
				//	####	Keep track of fields
				depth = "/"  + depth;
				// Prefixing a slash makes the caller's depth the root of the path, e.g. "3"
				// becomes "/3", and the children become "/3/0", "/3/1" and so on. The new value
				// stays in the map after this method returns.
				map.put("depth",depth);
					
		//	####	Visit children elements
				processCollection(input.getDrug_recommendation(), map);
				processCollection(input.getEvaluated_goal(), map);
				processCollection(input.getPatient_characteristic(), map);

		//	
		//	This aspect of algorithm assures that all the recommended_action objects are sorted
		//	by ascending fine grain priority - where the smaller the number the higher the priority.
		//
					Collection<Action> recommendedActions = input.getRecommended_action();
					// The sort collects the distinct priorities, orders them, and then scans the
					// actions once per priority, which keeps the input order among equal
					// priorities: priorities 2, 1, 2 give the 1 first, then both 2s as they
					// arrived.
					Set<Integer> priorities = new HashSet<Integer>();
					List<Action> sortedActions = new ArrayList<Action>();

					if(recommendedActions != null)
					{
						//	Create a collection of unique priorities
						 for(Action action : recommendedActions)
						 {
							priorities.add(action.getFine_grain_priority());
						 }
					}
				
					//	Convert this collection to an array
					Object[] sortedPriorities = priorities.toArray();

					//	Sort this array from lowest to highest
					Arrays.sort(sortedPriorities);
				
					//	Pull each ordered priority
					 for(Object priorityObject : sortedPriorities)
					 {
						int priority = (Integer)priorityObject;

						//	Find all specific actions of this priority and add to sorted list
						if(recommendedActions != null)
						{
							 for(Action action : recommendedActions)
							 {
								if(action.getFine_grain_priority() == priority)
									{sortedActions.add(action);}
							 }
						}
					 }

					//	Proceed with sorted actions
					processCollection(sortedActions, map);
		}
		else // not valid case_id
		{
				// No row is queued, no child of this advisory is visited, and _advisoryId keeps
				// its previous value.
				LogUtility.error(" caseID cannot be decomposed into [sta3n, sid]");
		}
	}
		
		/**
		 * Queues one AthenaAdvConclusion row keyed only by _advisoryId, so it must be visited
		 * after its Advisory; it has no children and ignores depth.
		 */
		@Override
		public void visit(Conclusion input, Map<String, Object> map)
		{
			if(_print)
				{System.out.println("Conclusion");}
			
		//	####	Map values to database fields
			String parameter = input.getParameter();
			String value = input.getValue();

		//	####	Create SQL statement
			String q =
				"INSERT INTO " + _db + "." + _schema + ".AthenaAdvConclusion (fk_advisoryID,parameter,value) \n" +
				"VALUES (" + DatabaseController.fixString(_advisoryId) + "," +
				DatabaseController.fixString(parameter) + "," +
				DatabaseController.fixString(value) + ") \n";
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);
		}
		
		/**
		 * Takes the next _criterionPID as its own key before visiting its Missing_Data children,
		 * which read it from the map. Their rows are therefore appended ahead of this criterion's
		 * own row.
		 */
		@Override
		public void visit(Criterion_Evaluation input, Map<String, Object> map)
		{
	//	####	Map values to database fields
			_criterionPID++;
			String fk_goalHID = (String)map.get("goalHID");
			// Unboxing needs an Integer under goalID, which visit(Guideline_Goal) puts in place.
			// Outside a goal the value is null and this line throws NullPointerException.
			int kb_goal_id			= (Integer)map.get("goalID");
			String criterionID		= input.getCriterion_id();
			String criterionType = input.getCriterion_type();
			String data 			= input.getData();
			// Only the first character of the result is stored. A null or empty result is stored as
			// it is.
			String criterion_evaluation_result = input.getCriterion_evaluation_result();
			if(criterion_evaluation_result != null && criterion_evaluation_result.length() > 0)
				{criterion_evaluation_result = criterion_evaluation_result.substring(0,1);}

	//	####	Visit children elements
			map.put("criterionPID",_criterionPID);
			processCollection(input.getMissing_Data(), map);
			map.put("criterionPID", null);

		//	####	Create SQL statement
			String q =
			"INSERT INTO " + _db + "." + _schema + ".AthenaAdvCriterionEvaluation (criterionPID,fk_goalHID,kb_goal_id,criterionID,criterionType,data,criterion_evaluation_result)" +
			"VALUES (" + _criterionPID + "," +
				DatabaseController.fixString(fk_goalHID) + "," +
			 	kb_goal_id + "," +
			 	DatabaseController.fixString(criterionID) + "," +
				DatabaseController.fixString(criterionType)  + "," +
				DatabaseController.fixString(data) + "," +
				DatabaseController.fixString(criterion_evaluation_result) + ") \n";
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);
		}
		
		/**
		 * Any other Drug_Recommendation subtype writes nothing.
		 */
		@Override
		public void visit(Drug_Recommendation input, Map<String, Object> map)
		{
			if(input instanceof Add_Delete_Drug_Recommendation)
			{
				visit((Add_Delete_Drug_Recommendation)input, map);
			}
			else if(input instanceof Increase_Decrease_Dose_Recommendation)
			{
				visit((Increase_Decrease_Dose_Recommendation)input, map);
			}
		}
		
		/**
		 * Queues one relation row, then one AthenaAdvReference row per reference, each tied to
		 * this relation's HID.
		 */
		@Override
		public void visit(Evaluated_Drug_Relation input, Map<String, Object> map)
		{
			if(_print)
			{
				System.out.println("        Evaluated_Drug_Relation");
				System.out.println("        relation: " + input.getRelation_type() + " Condition_or_drug: " + input.getCondition_or_drug());
			}
			
			//	####	Decompose the depth string value
			String depth = (String)map.get("depth");
			// Depth "/3/0/1" gives evalRelationHID "/3/0/1/". Cutting at the last slash leaves
			// "/3/0", so fk_drugRecHID is "/3/0/", the HID of the enclosing recommendation.
			// Through processCollection the depth always holds a slash, so lastIndexOf does not
			// return -1 here.
			String evalRelationHID = depth + "/";

			//	####	Extract parent HID
			String fk_drugRecHID = depth.substring(0,depth.lastIndexOf('/')) + "/";
			
		//	####	Map values to database fields
			String relationType = input.getRelation_type();
			String conditionOrDrug = input.getCondition_or_drug();
			String substance = input.getSubstance();
			
		//	####	Create SQL statement
			String q =
				"INSERT INTO " + _db + "." + _schema + ".AthenaAdvDrugEvalRelation (evalRelationHID,fk_drugRecHID,relationType,conditionOrDrug,substance) \n" +
				"VALUES (" + DatabaseController.fixString(evalRelationHID) + "," +
				DatabaseController.fixString(fk_drugRecHID) + "," +
				DatabaseController.fixString(relationType) + "," +
				DatabaseController.fixString(conditionOrDrug) + "," +
				DatabaseController.fixString(substance) + ") \n";
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);

		//	####	Attach evalRelationHID to tracking map
			map.put("evalRelationHID", evalRelationHID);
			
			// evalRelationHID has to be in the map before this call, because processReferences
			// reads it. It is removed afterwards so that later references do not inherit it.
			processReferences(input.getReference(), map);
			map.put("evalRelationHID", null);
		}

		@Override
		public void visit(Exclusion input, Map<String, Object> map)
		{
			String criterion_evaluation_result		= input.getCriterion_evaluation_result();
			if(criterion_evaluation_result != null && criterion_evaluation_result.length() > 0)
			{
				// Only the first character is kept. As for Criterion_Evaluation, a null or empty
				// result passes through as it is.
				criterion_evaluation_result = criterion_evaluation_result.substring(0,1);
			}

			String criterion_id	= input.getCriterion_id();
			String criterion_type		= input.getCriterion_type();
			String data 					= input.getData();
			// Unlike Criterion_Evaluation, the goal id here comes from the exclusion itself as a
			// string, not from the map, so an exclusion needs no enclosing goal.
			String kb_goal_id 				= input.getKb_goal_id();

			// _advisoryId is concatenated without fixString, unlike the other columns, so it
			// appears as a bare number such as 100000001.
			String q =
			"INSERT INTO " + _db + "." + _schema + ".AthenaAdvExclusion (fk_advisoryID,kb_goal_id,criterionID,criterionType,data,criterion_evaluation_result) \n" +
			"VALUES (" + 
			_advisoryId  + "," +
			DatabaseController.fixString(kb_goal_id) + "," +
			DatabaseController.fixString(criterion_id) + "," +
			DatabaseController.fixString(criterion_type) + "," +
			DatabaseController.fixString(data) + "," +
			DatabaseController.fixString(criterion_evaluation_result) + ") \n";

			//	####	Save this SQL statement
			_sqlBatch.append(q);
		}
		
		/**
		 * Goals do not use the depth for their own HID but take a root HID from their own
		 * sequence. The depth still matters to their children, because processCollection numbers
		 * criterion evaluations and collateral actions beneath it.
		 */
		@Override
		public void visit(Guideline_Goal input, Map<String, Object> map)
		{
			if(_print)
				{System.out.println("Guideline_Goal");}
			
			LogUtility.warn(" visit Guideline_Goal start ");
		//	####	Map values to database fields
			_goalSequence++;
			String goalSequence		= Integer.toString(_goalSequence);
			String goalHID      = "/" + goalSequence + "/";
			// getId turns "/200000001/" back into the int 200000001, which criterion rows store as
			// kb_goal_id.
			int goalID			= getId(goalHID);
			String goal				= input.getGoal();
			String kb_goal_id	= input.getKb_goal_id();
			String achieved		= input.getAchieved();
			String reasonForGoal = input.getReason_for_goal();
			String patientData	= input.getData();
			boolean primaryFlag = input.getPrimary();
			String primaryFlagStr = "F";

			// The boolean is stored as the single character "T" or "F".
			if(primaryFlag)
				{primaryFlagStr = "T";}

			int fineGrainPriority = input.getFine_grain_priority();

			// The HID goes into the VALUES list as a cast expression rather than through
			// fixString, so the column receives a hierarchyID value built from text such as
			// '/200000001/'.
			String castHID = "cast('/" + goalSequence + "/' as hierarchyID)"; 

	//	####	Create SQL statement
			String q =
			"INSERT INTO " + _db + "." + _schema + ".AthenaAdvGoal (goalHID,fk_advisoryID,goal,kb_goal_id,achieved,reasonForGoal,patientData,primaryFlag,fineGrainPriority) \n" +
			"VALUES (" + 
				castHID + "," +
				DatabaseController.fixString(_advisoryId) + "," +
				DatabaseController.fixString(goal) + "," +
				DatabaseController.fixString(kb_goal_id) + "," +
				DatabaseController.fixString(achieved) + "," +
				DatabaseController.fixString(reasonForGoal) + "," +
				DatabaseController.fixString(patientData) + "," + 
				DatabaseController.fixString(primaryFlagStr) + ","  +
				fineGrainPriority + ") \n";

	//	####	Log data
			LogUtility.warn(" visit Guideline_Goal -- bef insert: _advisoryId: " + _advisoryId + " goalHID: " + goalHID + " insert: " + q);
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);

			//	####	Save goal
			map.put("goalHID",goalHID);
			// Children read these keys: criterion evaluations use both, and Message, Referral and
			// Order_TestProcedure rows use goalHID as fk_goalHID. Criterion evaluations are
			// processed first, so they take the lower levels under this goal's depth and
			// collateral actions number on after them.
			map.put("goalID", goalID);

			//	####	Process children
			processCollection(input.getCriterion_Evaluation(), map);
			processCollection(input.getCollaterol_action(), map);

			//	####	Remove goals from tracking
			map.put("goalHID",null);
			// The keys are set to null, not removed; map.get returns null for later siblings
			// either way.
			map.put("goalID",null);
		}
		
		/**
		 * Writes the same row shape as Add_Delete_Drug_Recommendation, but drugClass is always
		 * null and drugString is built from the specific drugs.
		 */
		@Override
		public void visit(Increase_Decrease_Dose_Recommendation input, Map<String, Object> map)
		{
			if(_print)
			{
				System.out.println("Increase_Decrease_Dose_Recommendation");
				System.out.println("    Drug action type: " + input.getDrug_action_type() + " Preference: " + input.getPreference());
				LogUtility.warn("Increase_Decrease_Dose_Recommendation");
				LogUtility.warn("    Drug action type: " + input.getDrug_action_type() + " Preference: " + input.getPreference());
			}

		//	####	Map values to database fields
			String depth = (String)map.get("depth");
			String drugRecHID = depth + "/";
			String drugClass = null;
			String drugActionType = input.getDrug_action_type();
			Collection<String> specificDrug = input.getSpecific_drug();
			
			String drugString = "";
			
			// The drugs are joined with commas and no spaces, e.g. ["a","b"] gives "a,b". A null
			// or empty list leaves drugString as "" rather than null.
			if(specificDrug != null && specificDrug.size() > 0)
			{
				Object[] lstDrugs = specificDrug.toArray();
				
				int nDrugs = lstDrugs.length;
				
				for(int j = 0; j <nDrugs; j++)
				{
					if(j > 0)
						{drugString += ",";}
					
					drugString += (String)lstDrugs[j];
				}
			}
			
			String preference = input.getPreference();

		//	####	Create SQL statement
			String q =
				"INSERT INTO " + _db + "." + _schema + ".AthenaAdvDrugRecommendation (drugRecHID,fk_advisoryID,drugActionType,drugClass,drugString,preference) \n" +
				"VALUES (" + DatabaseController.fixString(drugRecHID) + "," +
				DatabaseController.fixString(_advisoryId) + "," +
				DatabaseController.fixString(drugActionType) + "," +
				DatabaseController.fixString(drugClass) + "," +
				DatabaseController.fixString(drugString) + "," +
				DatabaseController.fixString(preference) + ") \n";

		//	####	Save this SQL statement
			_sqlBatch.append(q);
			
			//	Visit children structure recursively
			processCollection(input.getEvaluated_drug_relation(), map);
			// Evaluated relations and collateral actions are appended before this recommendation's
			// AthenaAdvDrugs rows. Collateral actions read drugRecHID, which is removed afterwards.
			map.put("drugRecHID", drugRecHID);
			processCollection(input.getCollateral_action(), map);
			map.put("drugRecHID", null);

	//	####	Drugs
			Collection<String> drugs = input.getSpecific_drug();
			
			// As in Add_Delete_Drug_Recommendation, each drug also gets its own AthenaAdvDrugs row
			// after the children are queued.
			if(drugs != null)
			{
				for(String drug : drugs)
				{
					q =
					 "INSERT INTO " + _db + "." + _schema + ".AthenaAdvDrugs (fk_drugRecHID,drugName) \n" +
					 "VALUES (" + DatabaseController.fixString(drugRecHID) + "," +
					 DatabaseController.fixString(drug) + ") \n";

					//	####	Save this SQL statement
					_sqlBatch.append(q);
				}
			}
		}
		
		/**
		 * Queues one AthenaAdvAction row for the message plus one more per subsidiary message.
		 * Order, referral and when text fields are null, and both when numbers are written as -1.
		 */
		@Override
		public void visit(Message input, Map<String, Object> map)
		{
			LogUtility.warn("Message: " + input.getMessage() + " \n    type: " + input.getMessage_type() + " Rule_in_criteria: " + input.getRule_in_criteria());
			LogUtility.warn("    getAction_class: " + input.getAction_class() + " Fine_grain_priority: " + input.getFine_grain_priority());
				
			if(_print)
			{
				System.out.println("Message: " + input.getMessage() + " \n    type: " + input.getMessage_type() + " Rule_in_criteria: " + input.getRule_in_criteria());
				System.out.println("    getAction_class: " + input.getAction_class() + " Fine_grain_priority: " + input.getFine_grain_priority());
			}

		//	####	Map values to database fields
			String depth = (String)map.get("depth");
			String actionHID  = depth + "/";
			String fk_advisoryID = _advisoryId;
			// goalHID and drugRecHID are set only while a goal's or drug recommendation's
			// collateral actions are visited; elsewhere both keys are null.
			String fk_goalHID  = (String)map.get("goalHID");
			String fk_drugRecHID  = (String)map.get("drugRecHID");

			String actionClass = input.getAction_class();
			String description = input.getDescription();

			String label = input.getLabel();

			String overallQualityOfEvidence = input.getOverall_quality_evidence();
			String netBenefit = input.getNet_benefit();

			String qualityOfEvidence = input.getQuality_of_evidence();
			String gradeRecommendation = input.getGrade_recommendation();

			int fineGrainPriority = input.getFine_grain_priority();

			String message = input.getMessage();
			String messageType = input.getMessage_type();
			String ruleInCriteria = input.getRule_in_criteria();

			String orderCode = null;
			String orderCodingSystem = null;
			String orderTestOrProcedure = null;

			String referralWhoTo = null;

			String whenString = null;
			int whenLowerNumber = -1;
			String whenLowerUnit = null;
			int whenUpperNumber = -1;
			String whenUpperUnit = null;

			// A null label or message is stored as an empty string.
			if(label == null){label="";}
			if(message == null){message="";}
			
			String q = getActionInsert
			(
				actionHID,
				fk_advisoryID,
				fk_goalHID,
				fk_drugRecHID,

				actionClass,
				description,
				label,

				overallQualityOfEvidence,
				netBenefit,

				qualityOfEvidence,
				gradeRecommendation,

				fineGrainPriority,

				message,
				messageType,
				
				ruleInCriteria,

				orderCode,
				orderCodingSystem,
				orderTestOrProcedure,

				referralWhoTo,

				whenString,
				whenLowerNumber,
				whenLowerUnit,
				whenUpperNumber,
				whenUpperUnit
			);
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);

	//	####	Save each subsidiary messages to database
	//		using same parent characteristics, but differentiate by
	//		appending last digit to children's HID value
			int index = 0;
			// Subsidiary rows copy every field of the main row except HID and message text. With
			// actionHID "/3/4/" they get "/3/4/0/", "/3/4/1/" and so on, in collection order.
			Collection<String> subsidiaryMessages = input.getSubsidiary_message();

			if(subsidiaryMessages != null)
			{
				for(String subsidiaryMessage : subsidiaryMessages)
				{
					q = getActionInsert
					(
						actionHID + index + "/",
						fk_advisoryID,
						fk_goalHID,
						fk_drugRecHID,

						actionClass,
						description,
						label,

						overallQualityOfEvidence,
						netBenefit,

						qualityOfEvidence,
						gradeRecommendation,

						fineGrainPriority,

						subsidiaryMessage,
						messageType,

						ruleInCriteria,

						orderCode,
						orderCodingSystem,
						orderTestOrProcedure,

						referralWhoTo,

						whenString,
						whenLowerNumber,
						whenLowerUnit,
						whenUpperNumber,
						whenUpperUnit
					);
		
					//	####	Save this SQL statement
					_sqlBatch.append(q);

					//	Increment number of appended sub message
					index++;
				}
			}
		}
		
		@Override
		public void visit(Missing_Data input, Map<String, Object> map)
		{
			// String concatenation turns the map's Integer into text, e.g. 7 becomes "7". Without
			// a criterionPID in the map the text "null" is produced.
			String fk_criterionPID = "" + map.get("criterionPID");
			String criterionID = input.getCriterion_id();
			String parameter = input.getParameter();
			String evaluation_result = input.getCriterion_evaluation_result();
		
	//	####	Create SQL statement
			String q =
			"INSERT INTO " + _db + "." + _schema + ".AthenaAdvMissingData (fk_criterionPID,criterionID,parameter,evaluation_result)" +
			"VALUES (" + 
				DatabaseController.fixString(fk_criterionPID) + "," +
			 	DatabaseController.fixString(criterionID) + "," +
			 	DatabaseController.fixString(parameter) + "," +
				DatabaseController.fixString(evaluation_result) + ") \n";
		
				//	####	Save this SQL statement
				_sqlBatch.append(q);
		}
		
		/**
		 * Writes the same action row shape as a message but fills in the order code, coding
		 * system, test or procedure and the when fields; messageType, ruleInCriteria and
		 * referralWhoTo stay null.
		 */
		@Override
		public void visit(Order_TestProcedure input, Map<String, Object> map)
		{
			if(_print)
			{
				System.out.println("Order_TestProcedure");
				System.out.println("    label: " + input.getLabel() + " action_class: " + input.getAction_class() + " Fine_grain_priority: " + input.getFine_grain_priority());
			}
		
		//	####	Map values to database fields
			String depth = (String)map.get("depth");
			String actionHID  = depth + "/";
			String fk_advisoryID = _advisoryId;
			String fk_goalHID  = (String)map.get("goalHID");
			String fk_drugRecHID  = (String)map.get("drugRecHID");

			String actionClass = input.getAction_class();
			String description = input.getDescription();

			String label = input.getLabel();

			String overallQualityOfEvidence = input.getOverall_quality_evidence();
			String netBenefit = input.getNet_benefit();

			String qualityOfEvidence = input.getQuality_of_evidence();
			String gradeRecommendation = input.getGrade_recommendation();

			int fineGrainPriority = input.getFine_grain_priority();

			String message = null;
			String messageType = null;
			String ruleInCriteria = null;

			String orderCode = input.getCode();
			String orderCodingSystem = input.getCoding_system();
			String orderTestOrProcedure = input.getTest_or_procedure();

			String referralWhoTo = null;

			String whenString = input.getWhen();
			int whenLowerNumber = input.getWhen_lower_bound();
			String whenLowerUnit = input.getWhen_lower_bound_unit();
			int whenUpperNumber = input.getWhen_upper_bound();
			String whenUpperUnit = input.getWhen_upper_bound_unit();

			if(label == null){label="";}
			// message was set to null just above, so the main row always stores an empty message;
			// only subsidiary rows carry message text.
			if(message == null){message="";}
			
			String q = getActionInsert
			(
				actionHID,
				fk_advisoryID,
				fk_goalHID,
				fk_drugRecHID,

				actionClass,
				description,
				label,

				overallQualityOfEvidence,
				netBenefit,

				qualityOfEvidence,
				gradeRecommendation,

				fineGrainPriority,

				message,
				messageType,
				
				ruleInCriteria,

				orderCode,
				orderCodingSystem,
				orderTestOrProcedure,

				referralWhoTo,

				whenString,
				whenLowerNumber,
				whenLowerUnit,
				whenUpperNumber,
				whenUpperUnit
			);
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);

	//	####	Save each subsidiary messages to database
	//		using same parent characteristics, but differentiate by
	//		appending last digit to children's HID value
			Collection<String> subsidiaryMessages = input.getSubsidiary_message();

			int index = 0;

			// Each subsidiary message gets its own row with its text in the message column, while
			// the order and when fields repeat the main row's values.
			if(subsidiaryMessages != null)
			{
				for(String subsidiaryMessage : subsidiaryMessages)
				{
					q = getActionInsert
					(
						actionHID + index + "/",
						fk_advisoryID,
						fk_goalHID,
						fk_drugRecHID,

						actionClass,
						description,
						label,

						overallQualityOfEvidence,
						netBenefit,

						qualityOfEvidence,
						gradeRecommendation,

						fineGrainPriority,

						subsidiaryMessage,
						messageType,

						ruleInCriteria,

						orderCode,
						orderCodingSystem,
						orderTestOrProcedure,

						referralWhoTo,

						whenString,
						whenLowerNumber,
						whenLowerUnit,
						whenUpperNumber,
						whenUpperUnit
					);
		
					//	####	Save this SQL statement
					_sqlBatch.append(q);

					//	Increment number of appended sub message
					index++;
				}
			}
		}
		
		/**
		 * Writes the same action row shape with referralWhoTo and the when fields filled in. The
		 * order fields are null, message is "", and messageType and ruleInCriteria are null.
		 */
		@Override
		public void visit(Referral input, Map<String, Object> map)
		{
			if(_print)
			{
				System.out.println("Referral");
				System.out.println("    label: " + input.getLabel() + " action_class: " + input.getAction_class() + " Fine_grain_priority: " + input.getFine_grain_priority());
			}
		
		//	####	Map values to database fields
			String depth = (String)map.get("depth");
			String actionHID  = depth + "/";
			String fk_advisoryID = _advisoryId;
			String fk_goalHID  = (String)map.get("goalHID");
			String fk_drugRecHID  = (String)map.get("drugRecHID");

			String actionClass = input.getAction_class();
			String description = input.getDescription();

			String label = input.getLabel();

			String overallQualityOfEvidence = input.getOverall_quality_evidence();
			String netBenefit = input.getNet_benefit();

			String qualityOfEvidence = input.getQuality_of_evidence();
			String gradeRecommendation = input.getGrade_recommendation();

			int fineGrainPriority = input.getFine_grain_priority();

			String message = null;
			String messageType = null;
			String ruleInCriteria = null;

			String orderCode = null;
			String orderCodingSystem = null;
			String orderTestOrProcedure = null;

			String referralWhoTo = input.getWho_to();

			String whenString = input.getWhen();
			int whenLowerNumber = input.getWhen_lower_bound();
			String whenLowerUnit = input.getWhen_lower_bound_unit();
			int whenUpperNumber = input.getWhen_upper_bound();
			String whenUpperUnit = input.getWhen_upper_bound_unit();

			if(label == null){label="";}
			if(message == null){message="";}
			
			String q = getActionInsert
			(
				actionHID,
				fk_advisoryID,
				fk_goalHID,
				fk_drugRecHID,

				actionClass,
				description,
				label,

				overallQualityOfEvidence,
				netBenefit,

				qualityOfEvidence,
				gradeRecommendation,

				fineGrainPriority,

				message,
				messageType,
				
				ruleInCriteria,

				orderCode,
				orderCodingSystem,
				orderTestOrProcedure,

				referralWhoTo,

				whenString,
				whenLowerNumber,
				whenLowerUnit,
				whenUpperNumber,
				whenUpperUnit
			);
		
			//	####	Save this SQL statement
			_sqlBatch.append(q);

	//	####	Save each subsidiary messages to database
	//		using same parent characteristics, but differentiate by
	//		appending last digit to children's HID value
			Collection<String> subsidiaryMessages = input.getSubsidiary_message();

			int index = 0;
			// Subsidiary rows follow the same "/…/index/" numbering as for messages, starting at 0
			// for each referral.
			if(subsidiaryMessages != null)
			{
				for(String subsidiaryMessage : subsidiaryMessages)
				{
					q = getActionInsert
					(
						actionHID + index + "/",
						fk_advisoryID,
						fk_goalHID,
						fk_drugRecHID,

						actionClass,
						description,
						label,

						overallQualityOfEvidence,
						netBenefit,

						qualityOfEvidence,
						gradeRecommendation,

						fineGrainPriority,

						subsidiaryMessage,
						messageType,

						ruleInCriteria,

						orderCode,
						orderCodingSystem,
						orderTestOrProcedure,

						referralWhoTo,

						whenString,
						whenLowerNumber,
						whenLowerUnit,
						whenUpperNumber,
						whenUpperUnit
					);
						
					//	####	Save this SQL statement
					_sqlBatch.append(q);

					//	Increment number of appended sub message
					index++;
				}
			}
		}

		//	Helper methods
		private void processCollection(Collection<?> items, Map<String, Object> map)
		{
			// Visits each item at depth parent + "/" + level, then restores the parent depth so
			// the caller and its later siblings see their own depth again. A null collection
			// returns before touching the map, so its level counter is left as it was.
			if(items == null)
				{return;}
			
			int level = 0;
			
			String depth = (String)map.get("depth");
			// Several collections under one parent number on from one another, e.g. an advisory's
			// first drug recommendation "/3/0" and its first recommended action "/3/1", so that no
			// two of its children share an HID.
			if(map.get("level" + depth) != null)
				{level = (Integer)map.get("level" + depth);}
			
			if(items != null)
			{
				for(Object item : items)
				{
					// Depth is set again before each item because the previous item's visit may
					// have changed it. Items under "/3" are visited at "/3/0", "/3/1", and so on.
					map.put("depth",depth + "/" +  level);
					visit(item, map);	
					level++;
				}
			}
			
			map.put("depth",depth);
			// The counter is stored under "level" plus the depth, e.g. "level/3", and stays in the
			// map. A later call with the same map and depth therefore continues the numbering
			// instead of restarting at 0.
			map.put("level" + depth, level);
		}
		
		private void processReferences(Collection<?> references, Map<String, Object> map)
		{
			// Each reference becomes one AthenaAdvReference row that carries the actionHID and
			// evalRelationHID values currently in the map. Each caller sets its own key just
			// before this call and clears it just after. Each element is cast to String, so a
			// non-String element throws ClassCastException.
			if(references == null || map == null)
				{return;}
			
			for(Object reference : references)
			{
				String insert =
					"INSERT INTO " + _db + "." + _schema + ".AthenaAdvReference (fk_actionHID,fk_evalRelationHID,reference) \n" +
					"VALUES (" + DatabaseController.fixString((String)map.get("actionHID")) + "," +
					DatabaseController.fixString((String)map.get("evalRelationHID")) + "," +
					DatabaseController.fixString((String)reference) + ") \n";
				_sqlBatch.append(insert);
			}
		}
		
		/**
		 * Builds one AthenaAdvAction INSERT for the Message, Referral and Order_TestProcedure
		 * handlers. The 24 values follow the order of the column list, so adding a column means
		 * changing both lists and every caller. The three int values are placed inline; every
		 * other value passes through DatabaseController.fixString.
		 */
		private String getActionInsert
		(
			String actionHID,
			String fk_advisoryID,
			String fk_goalHID,
			String fk_drugRecHID,

			String actionClass,
			String description,
			String label,

			String overallQualityOfEvidence,
			String netBenefit,

			String qualityOfEvidence,
			String gradeRecommendation,

			int fineGrainPriority,

			String message,
			String messageType,
			
			String ruleInCriteria,

			String orderCode,
			String orderCodingSystem,
			String orderTestOrProcedure,

			String referralWhoTo,

			String whenString,
			int whenLowerNumber,
			String whenLowerUnit,
			int whenUpperNumber,
			String whenUpperUnit
		)
	{
		String q =
		"INSERT INTO " + _db + "." + _schema + ".AthenaAdvAction (actionHID,fk_advisoryID,fk_goalHID,fk_drugRecHID,actionClass,description,label" +
		",overallQualityOfEvidence,netBenefit,qualityOfEvidence,gradeRecommendation,fineGrainPriority" +
		",message,messageType,ruleInCriteria,orderCode,orderCodingSystem,orderTestOrProcedure,referralWhoTo,whenString" +
		",whenLowerNumber,whenLowerUnit,whenUpperNumber,whenUpperUnit) \n" +

		"VALUES (" + 
		DatabaseController.fixString(actionHID) + "," +
		DatabaseController.fixString(fk_advisoryID) + "," +
		DatabaseController.fixString(fk_goalHID)  + "," +
		DatabaseController.fixString(fk_drugRecHID)  + "," +

		DatabaseController.fixString(actionClass) + "," +
		DatabaseController.fixString(description) + "," +
		DatabaseController.fixString(label)  + "," +

		DatabaseController.fixString(overallQualityOfEvidence) + "," +
		DatabaseController.fixString(netBenefit) + "," +

		DatabaseController.fixString(qualityOfEvidence) + "," + 
		DatabaseController.fixString(gradeRecommendation)  + "," +

		fineGrainPriority  + "," +

		DatabaseController.fixString(message)  + "," +
		DatabaseController.fixString(messageType) + "," +
		
		DatabaseController.fixString(ruleInCriteria) + "," +
		
		DatabaseController.fixString(orderCode) + "," +
		DatabaseController.fixString(orderCodingSystem)  + "," +
		DatabaseController.fixString(orderTestOrProcedure) + "," +

		DatabaseController.fixString(referralWhoTo) + "," +

		DatabaseController.fixString(whenString) + "," +
		whenLowerNumber + "," +
		DatabaseController.fixString(whenLowerUnit) + "," +
		whenUpperNumber + "," +
		DatabaseController.fixString(whenUpperUnit) + ") \n";
		
		return q;
		}

		//	Extracts the numeric last segment of a hierarchy id such as "/123/"
		private int getId(String hid) throws NumberFormatException
		{
			// The HID must end with a slash. "/200000001/" loses its final slash to become
			// "/200000001", the text after the last remaining slash is "200000001", and that
			// parses to 200000001. Non-numeric text throws NumberFormatException.
			int result = hid.lastIndexOf('/');
			hid = hid.substring(0, result);
			result = hid.lastIndexOf('/');
			hid = hid.substring(result+1,hid.length());
			result = Integer.parseInt(hid);
			
			return result;
		}
		
		//	Splits the value on underscores
		public List<String> getDashDelimitedList(String value)
		{
			// A null case id yields null, which visit(Advisory) treats as an id that cannot be
			// split.
			if(value == null)
			{
				return null;
			}
			
			List<String> result = new ArrayList<String>();
			int index = -1;
			
			// Cuts off one segment per underscore. "500_1234" gives ["500","1234"], and "a__b"
			// gives ["a","","b"], because empty segments between adjacent underscores are kept.
			while(value.contains("_"))
			{
				index = value.indexOf("_");
				result.add(value.substring(0,index));
				
				value = value.substring(index+1, value.length());
			}
			
			// Only an empty remainder is dropped: "a_" gives ["a"] and "" gives an empty list.
			if(value.length() != 0)
			{
				result.add(value);
			}
					
			return result;
		}
}

//	################################################################################
