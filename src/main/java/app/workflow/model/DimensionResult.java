/*
 * What DimensionLoader reports on success: its rows, the enable/disable flags and the request's
 * posting line.
 */
package app.workflow.model;

import java.util.ArrayList;

public class DimensionResult {

    public ArrayList<DimensionRow> rows = new ArrayList<>();

    public ArrayList<EnableDisableItem> enableDisableItems = new ArrayList<>();

    public PostingLine postingLine = null;
}
