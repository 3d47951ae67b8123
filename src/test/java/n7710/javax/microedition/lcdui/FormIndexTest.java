package n7710.javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The circular index the form steps through its items and rows with. */
public class FormIndexTest {

    @Test
    public void incrementAtTheLastPositionWrapsToTheFirst() {
        Form$TMIDCircularIndex index = new Form$TMIDCircularIndex(null, 2, 3);
        assertEquals(0, index.inc());
        assertEquals(0, index.value());
    }
}
