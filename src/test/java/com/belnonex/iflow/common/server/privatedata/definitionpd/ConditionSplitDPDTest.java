/*
 * Checks that ConditionSplitDPD keeps branch values of several types through XML conversion. It
 * compares the convertToString output taken before conversion with the result of parsing the XML,
 * both as a string and as a Document root element. It also checks that a stored value wrapped in
 * doubled quotes is still read.
 */
package com.belnonex.iflow.common.server.privatedata.definitionpd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ConditionSplitDPDTest
{
    @Test
    void xmlRoundTripKeepsBranchValuesOfEachType() throws Exception
    {
        ConditionSplitDPD pd = new ConditionSplitDPD();
        pd.setActivateMultipleArrows(true);
        pd.setConditionAttribute("amount");
        pd.setConditionScript("uda.amount > 10 && uda.name == \"x\"");
        // Each branch pairs a comparison operand with a value of a different type: a BigDecimal, a
        // quoted String, a Date one day after the epoch, and an Integer on the default branch.
        pd.addBranchInfo("high", false, 3, new BigDecimal("10.50"));
        pd.addBranchInfo("named", false, 0, "\"quoted\"");
        pd.addBranchInfo("dated", false, 1, new Date(86400000L));
        pd.addBranchInfo("other", true, 0, Integer.valueOf(7));
        // The expected string is taken before conversion, so both parse paths are measured against
        // the original object.
        String expected = ConditionSplitDPD.convertToString(pd);
        String xml = ConditionSplitDPD.convertToXML(pd);

        assertEquals(expected, ConditionSplitDPD.convertToString(ConditionSplitDPD.convertFromXML(xml)));
        Document doc = new Document();
        doc.load(new StringUTF8InputStream(xml));
        assertEquals(expected, ConditionSplitDPD.convertToString(ConditionSplitDPD.convertFromXML(doc.getRoot())));
    }

    @Test
    void storedValueInDoubledQuotesIsReadOnTheRetry() throws Exception
    {
        // The ComparisionValue attribute written as ""abc"" is not well-formed XML. The expected
        // result shows the parse is retried and the value read as "abc" with its quotes kept.
        String xml = "<ConditionSplitDPD ActivateMultipleArrows=\"false\" ConditionAttribute=\"amount\" ConditionScript=\"s\">"
            + "<ConditionSplitBranchInfo ArrowLabel=\"named\" ComparisionOperandValue=\"0\" ComparisionValueType=\"String\""
            + " IsDefault=\"false\" ComparisionValue=\"\"abc\"\"/></ConditionSplitDPD>";
        // Expected form: the flag, the attribute, an empty field and the script inside braces.
        // Then each branch in parentheses, with its value prefixed by its type name.
        assertEquals("{false,amount,,s(false,named,0,String:\"abc\")}",
            ConditionSplitDPD.convertToString(ConditionSplitDPD.convertFromXML(xml)));
    }
}
