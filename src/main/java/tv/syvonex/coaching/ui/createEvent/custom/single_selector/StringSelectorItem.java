/*
 * A selector item whose value is a plain string and which has no icon (-1).
 */
package tv.syvonex.coaching.ui.createEvent.custom.single_selector;

public class StringSelectorItem extends SelectorItem<String> {
    public StringSelectorItem(String value, String label) {
        super(value, label);
    }
}
