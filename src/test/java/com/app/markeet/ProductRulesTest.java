/*
 * Checks Product.setup's joined price and quantity strings and PriceUnit's amount, step, label and
 * price text, building each object from JSON with Reflex.
 */
package com.app.markeet;

import com.app.markeet.model.PriceUnit;
import com.app.markeet.model.Product;
import com.app.markeet.utils.Reflex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Product.setup and PriceUnit: kg in thousandths, steps, truncation, labels. */
public class ProductRulesTest extends AppTest {

    static PriceUnit unit(String unit, double price) {
        return Reflex.inflate("{\"unit\":\"" + unit + "\",\"price\":" + price + "}", PriceUnit.class);
    }

    @Test
    public void setupJoinsPricesAndQuantitiesSortedByPrice() {
        Product p = Reflex.inflate("{\"id\":1,\"priceConfig\":[{\"unit\":\"kg\",\"price\":12.9,\"amount\":1500},"
                + "{\"unit\":\"pcs\",\"price\":1.5,\"amount\":2},{\"unit\":\"box\",\"price\":0,\"amount\":0},{\"unit\":\"pkg\",\"price\":1.2}]}", Product.class);
        p.setup();
        // Sorted by price from lowest; the box entry, priced 0, is left out.
        assertEquals("RM 1.20/pkg, RM 1.50/pcs, RM 12.90/kg", p.getUnitPriceJoined());
        // The kg amount 1500 shows as 1.50; pkg has no amount and box has 0, so neither appears.
        assertEquals("2 x RM 1.50/pcs, 1.50 x RM 12.90/kg", p.getUnitQuantityJoined());

        Product none = Reflex.inflate("{\"id\":2,\"priceConfig\":[{\"unit\":\"g\",\"price\":0}]}", Product.class);
        none.setup();
        assertEquals("N/A", none.getUnitPriceJoined());
        // With no unit priced above 0, both strings fall back to these texts.
        assertEquals("No quantity selected", none.getUnitQuantityJoined());
    }

    @Test
    public void unitsTruncateStepAndLabel() {
        // pcs truncates 2.7 to 2, while kg keeps the fraction.
        assertEquals(2, unit("pcs", 1).setAmount(2.7).getAmount(), 0);
        assertEquals(2.7, unit("kg", 1).setAmount(2.7).getAmount(), 0);
        assertEquals(100, unit("g", 1).getStep());
        assertEquals(500, unit("kg", 1).getStep());
        assertEquals(1, unit("box", 1).getStep());
        // A g unit is labelled kg.
        assertEquals("kg", unit("g", 1).getUnitLocale());
        assertEquals("pkg", unit("pkg", 1).getUnitLocale());
        assertEquals("RM 3.20", unit("pkg", 3.2).getPriceString());
    }
}
