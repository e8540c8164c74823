// Stand-in for the EON guideline engine's client utilities: only showResult, which the auto
// workflow calls to print a guideline service record into its report.
package edu.stanford.smi.eon.clients;

import edu.stanford.smi.eon.PCAServerModule.Compliance_Level;
import edu.stanford.smi.eon.PCAServerModule.Guideline_Service_Record;

import java.io.PrintWriter;

public class ClientUtil {

	public static void showResult(Guideline_Service_Record record, PrintWriter out, Compliance_Level level) {
		out.println(record + " (" + level + ")");
	}
}
