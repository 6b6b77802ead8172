package app.workflow.model;

/**
 * A dimension header of DimModel; DimensionLoader attaches the parent selection to every row it builds.
 */
public class DimensionEntry {
    public String code = "";
    public String name = "";
    public String dimensionCode = "";
    public String parentHeaderCode = "";
    public boolean isMandatory = false;
}
