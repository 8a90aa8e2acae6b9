// Stand-in for BlazeRod's TransformId.
package top.solvazo.blazerod.model;

public enum TransformId {
    RELATIVE_ANIMATION
}
