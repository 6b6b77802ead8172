/*
 * Plain holder for one dimension value with its header code, value id, code and label.
 */
package app.workflow.model;

public class DimensionOption {
    public String headerCode = "";
    public int valueId = 0;
    public String code = "0";
    public String label = "";

    public DimensionOption() {
    }
}
