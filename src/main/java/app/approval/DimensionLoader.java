/*
 * Turns a dimension-list reply into a DimensionResult and reports it through the inherited
 * listener. A caller first passes the request tag, plus an optional parent DimensionEntry and
 * PostingLine, to setData. onResponse then builds rows from DimList and flags from
 * EnableDisableList, and chooses success or failure from the row count and the tag. The selected
 * dimension and posting line stay in their fields between calls, so a later setData that omits one
 * keeps the earlier value.
 */
package app.approval;

import app.util.AppUtils;
import app.workflow.model.DimensionEntry;
import app.workflow.model.DimensionResult;
import app.workflow.model.DimensionRow;
import app.workflow.model.EnableDisableItem;
import app.workflow.model.PostingLine;
import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DimensionLoader extends ResponseHandler {

    /**
     * Each non-null reply replaces this with a new DimensionResult; after a parse error it holds
     * the partly filled one.
     */
    public DimensionResult result;
    public DimensionEntry selectedDimension = null;
    public PostingLine postingLine = null;

    public DimensionLoader(){}

    @Override
    public void onResponse(JSONObject response) {
        // A null reply skips parsing and reports the generic error text, but only when a listener
        // is attached.
        if (response != null) {
            result = new DimensionResult();
            result.postingLine = postingLine;
            try {
                // DimList is optional; without it no rows are built, and with tag 107 the reply
                // then ends as a failure.
                if(response.optJSONArray("DimList") != null){
                    JSONArray dimlist = response.getJSONArray("DimList");
                    ArrayList<DimensionRow> rows = new ArrayList<>();

                    // The leading row is built before the loop but added only when the first item
                    // is reached, so an empty DimList yields no rows at all, not even this one.
                    DimensionRow blankRow = new DimensionRow(true);
                    blankRow.rowIndex = 0;
                    // the leading row carries the code of the selected parent dimension
                    if(selectedDimension != null){
                        blankRow.hCode = selectedDimension.code;
                        blankRow.dimensionEntry = selectedDimension;
                    }
                    blankRow.text = AppUtils.currentActivity.getString(R.string.not_selected);
                    // Example with three items and tag 108: rows become the leading row (index 0),
                    // then items 1, 2 and 3. With tag 109 or 110 the leading row is left out and
                    // indexes still start at 1.
                    for (int i = 0; i < dimlist.length(); i++) {
                        JSONObject jsonObject = dimlist.getJSONObject(i);
                        DimensionRow itemRow = new DimensionRow(false);
                        itemRow.dimensionEntry = selectedDimension;

                        // Reads whose values are discarded still throw JSONException when the key
                        // is missing or of the wrong type, so these keys are required; the catch
                        // below turns that into a parse-error failure.
                        jsonObject.getBoolean("Blocked");
                        jsonObject.getString("BookingRest");
                        jsonObject.getInt("BookingRow");
                        itemRow.data = jsonObject.getString("Data");
                        jsonObject.getString("ExcHoursCalc");
                        jsonObject.getInt("ExcepTot");
                        itemRow.hCode = jsonObject.getString("HCode");
                        itemRow.id = jsonObject.getInt("ID");
                        jsonObject.getBoolean("RefreshVat");
                        itemRow.suggestedLedgerAcc = jsonObject.getString("SuggestedLedgerAcc");
                        itemRow.suggestedOnly = jsonObject.getBoolean("SuggestedOnly");
                        itemRow.suggestedType = jsonObject.getString("SuggestedType");
                        itemRow.text = jsonObject.getString("Text");
                        itemRow.value = jsonObject.getString("Value");
                        itemRow.suggVatCode = jsonObject.getString("suggvatcode");
                        itemRow.suggVatCode2 = jsonObject.getString("suggvatcode2");

                        // we bind the dimension 'postingLine' to the row
                        itemRow.postingLine = this.postingLine;

                        // the result of this check is not used
                        if((int)data != 108)
                            ((Integer) data).intValue();

                        itemRow.rowIndex = i+1;

                        // show the 'Blank' item along with dimension options
                        if(i == 0 && (int)data != 110 && (int)data != 109)
                            rows.add(blankRow);

                        rows.add(itemRow);
                    }
                    // Rows are collected locally and appended in one step, so a failure partway
                    // through the loop leaves result.rows empty.
                    this.result.rows.addAll(rows);
                }

                if(response.optJSONArray("EnableDisableList") != null){
                    JSONArray edlist = response.getJSONArray("EnableDisableList");
                    // Each entry must carry Headercode and SetDisable; flags are kept in reply
                    // order with no merging of duplicate headers.
                    for (int i = 0; i < edlist.length(); i++)
                    {
                        JSONObject jsonObject = edlist.getJSONObject(i);
                        EnableDisableItem entry  = new EnableDisableItem();
                        entry.headerCode = jsonObject.getString("Headercode");
                        entry.setDisable = jsonObject.getBoolean("SetDisable");
                        // not in use
                        jsonObject.getBoolean("ValueAllow");
                        result.enableDisableItems.add(entry);
                    }
                }

                // The cast requires data to be an Integer, and anything else throws into the catch
                // below. Empty rows count as failure only for tag 107; other tags report success
                // with an empty list.
                if(result.rows.size() == 0 && (int)data == 107)
                    listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.no_dimensions),data);
                else listener.trace("OnSuccess", result,data);
            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();
                if (listener!= null) listener.trace("OnFailure", "data parsing error: " + ex.getMessage(), data);
            }
        }
        else
        if (listener!= null) listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured), data);
    }

    @Override
    public void detach() {
        // Without a listener, the branches that check for null report nothing.
        listener = null;
    }

    @Override
    public void setData(Object...args) {
        // Needs at least one argument: args[0] is the request tag compared against 107-110.
        // args[1] is either the parent DimensionEntry or the PostingLine; in the first case the
        // PostingLine may come third.
        this.data = args[0];
        // the selected item from the preceding dimension, used for the leading row
        if(args.length > 1 && args[1] instanceof DimensionEntry)
            this.selectedDimension = (DimensionEntry)args[1];
        // A PostingLine in the second slot wins; the third slot is read only when the second is
        // not one.
        if(args.length > 1)
        {
            if(args[1] instanceof PostingLine)
                this.postingLine = (PostingLine)args[1];
            else if(args.length > 2 && args[2] instanceof PostingLine)
                this.postingLine = (PostingLine)args[2];
        }
    }
}
