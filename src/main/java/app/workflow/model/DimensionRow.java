/*
 * One entry of a dimension list as DimensionLoader fills it, either the leading 'not selected' row
 * or an option from the reply with its suggested ledger and VAT values.
 */
package app.workflow.model;

public class DimensionRow {

    // true for the leading 'not selected' row
    public boolean header = false;
    public boolean suggestedOnly = false;

    public String data = "";
    public String hCode = "";
    public int id = 0;
    public String suggestedLedgerAcc = "";
    public String suggestedType = "";
    public String text = "";
    public String value = "";
    public String suggVatCode = null;
    public String suggVatCode2 = null;
    /**
     * Stays -1 until set: 0 for the leading row, i+1 for the option at position i.
     */
    public int rowIndex = -1;
    public PostingLine postingLine = null;
    public DimensionEntry dimensionEntry = null;

    public DimensionRow(boolean header){
        this.header = header;
    }
}
