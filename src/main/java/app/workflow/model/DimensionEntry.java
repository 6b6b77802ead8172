package app.workflow.model;

/**
 * A dimension value; DimensionLoader attaches the parent selection to every row it builds.
 */
public class DimensionEntry {
    public String code = "";
    public String name = "";
    public String parentCode = "";
    public String description = "";
    public boolean isMandatory = false;
}
