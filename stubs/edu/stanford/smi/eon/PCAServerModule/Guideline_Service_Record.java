// Stand-in for the EON guideline engine's guideline service record, named by the auto workflow
// only as a type.
package edu.stanford.smi.eon.PCAServerModule;

public class Guideline_Service_Record {
}
