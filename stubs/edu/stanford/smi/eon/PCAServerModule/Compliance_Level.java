// Stand-in for the EON guideline engine's compliance levels: only the one the auto workflow names.
package edu.stanford.smi.eon.PCAServerModule;

public enum Compliance_Level {
	strict
}
