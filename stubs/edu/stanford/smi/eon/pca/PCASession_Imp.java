// Stand-in for the EON guideline engine's PCA session, named by the project's data sources only as
// a parameter type.
package edu.stanford.smi.eon.pca;

public class PCASession_Imp {
}
