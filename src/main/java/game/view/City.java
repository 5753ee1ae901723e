package game.view;

/**
 * Build Mode's city: its places, each {type it becomes when built, x, y} in the 240 x 320 city,
 * and the six item kinds (type = slot + 1) with their popups and prices.
 */
final class City {
    static final int[][] PLACES = {
        {2, 80, 135}, {2, 120, 135}, {2, 160, 135}, {1, 200, 135},
        {1, 60, 161}, {3, 100, 161}, {2, 140, 161}, {4, 180, 161},
        {2, 80, 187}, {1, 120, 187}, {2, 160, 187}, {5, 200, 187},
        {2, 60, 213}, {3, 100, 213}, {1, 140, 213}, {6, 180, 213},
        {1, 80, 239}, {4, 120, 239}, {5, 160, 239}, {2, 200, 239},
        {3, 60, 265}, {2, 100, 265}, {5, 140, 265}, {1, 180, 265},
        {2, 80, 291}, {2, 120, 291}};

    static final int[] PRICES = {100, 200, 300, 400, 500, 1000};

    /** Title, text, price, then the two choices. */
    static final PopupText[] KINDS = {
        item("Road", "Roads join the", "city together.", 0),
        item("House", "A home for", "your citizens.", 1),
        item("Shop", "Shops keep the", "city fed.", 2),
        item("School", "Every city", "needs a school.", 3),
        item("Office", "Offices bring", "jobs to town.", 4),
        item("Tower", "The skyline's", "crowning glory.", 5)};

    static final PopupText NOTICE = new PopupText(new String[] {"Your City", "Left/Right: pick an item", "Fire: look at it", "Menu key: next level"}, 0);
    static final PopupText NO_POINTS = new PopupText(new String[] {"Not enough points", "for this item yet."}, 0);
    static final PopupText ALL_BUILT = new PopupText(new String[] {"Every place for", "this item is built."}, 0);

    private static PopupText item(String name, String line1, String line2, int kind) {
        return new PopupText(new String[] {name, line1, line2, "Price: " + PRICES[kind], "Buy", "Cancel"}, 30);
    }
}
