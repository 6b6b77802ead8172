/*
 * Serializable value holder whose fields mirror one entry of the posting lines; it has no
 * behaviour of its own.
 */
package app.workflow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One posting line of GetNaviPostingModel's PostingLines, as PostingLinesLoader reads it. Lines are
 * map keys, so equality stays identity.
 */
public class PostingLine implements Serializable {
    // DimList defaults, one option per dimension
    public ArrayList<DimensionOption> dimensions = new ArrayList<>();
    /**
     * Every text field starts as an empty string and every number as 0, so a line filled from
     * partial data has no null text fields until one is set.
     */
    public String suggLineText = "";
    public String lineTotal = "";
    public String lineDate = "";
    public String suggLedger = "";
    public String suggVat = "";
    public String suggItemsVat = "";
    public String lineMarkingValue = "";
    public String app1Id = "";
    public String app2Id = "";
    public String app3Id = "";
    public String app4Id = "";
    public String expNotes = "";
    public String receiptName = "";
    public int receiptId = 0;
    public String receipt2Name = "";
    public int receipt2Id = 0;
    public int id = 0;
    // position within PostingLines
    public int lineIndex = 0;
}
