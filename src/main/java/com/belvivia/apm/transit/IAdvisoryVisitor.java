/*
 * Declares a visitor over the advisory types of the gov.va.athena.advisory package, with one visit
 * overload per type and an Object overload besides, each also taking a map of named values. Java
 * picks among overloads by the compile-time type of the argument, so a reference declared as
 * Object reaches the Object overload even when it points at, say, an Advisory; callers must hold
 * the specific type to reach its overload.
 */
package com.belvivia.apm.transit;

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

import java.util.Map;

public interface IAdvisoryVisitor 
{
	 /**
	  * Catch-all overload: chosen for any argument whose declared type matches none of the
	  * specific overloads below, including specific objects held in Object-typed variables.
	  */
	 void visit( Object object, Map<String, Object> params );
	 void visit( Action object, Map<String, Object> params );
	 void visit( Add_Delete_Drug_Recommendation object, Map<String, Object> params );
	 void visit( Advisory object, Map<String, Object> params );
	 void visit( Conclusion object, Map<String, Object> params );
	 void visit( Criterion_Evaluation object, Map<String, Object> params );
	 void visit( Drug_Recommendation object, Map<String, Object> params );
	 void visit( Evaluated_Drug_Relation object, Map<String, Object> params );
	 void visit( Exclusion object, Map<String, Object> params );
	 void visit( Guideline_Goal object, Map<String, Object> params );
	 void visit( Increase_Decrease_Dose_Recommendation object, Map<String, Object> params );
	 void visit( Message object, Map<String, Object> params );
	 void visit( Missing_Data object, Map<String, Object> params );
	 void visit( Order_TestProcedure object, Map<String, Object> params );
	 void visit( Referral object, Map<String, Object> params );
}
