/*
 * Holds one position id and its nine card records, with a text dump.
 */
package game.fish.data;

public final class CardPosition {

    public long posId; /* nPosID */
    public StoreItem cards[]; /* stCard[9] */
    public int slots[];

    /**
     * Fills all nine cards with empty StoreItems so the array starts with no null entries; slots
     * starts as four zeros.
     */
    public CardPosition() {
        cards = new StoreItem[9];
        slots = new int[4];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = new StoreItem();
        }
    }

    public final String describe() {
        // Only a positive posId lists the cards, e.g. posId 0 gives "{nPosID=0}". Each card is
        // followed by a comma, the last one included.
        if (posId > 0L) {
            String s = (new StringBuilder("{nPosID=")).append(posId).append(",").toString();
            for (int i = 0; i < 9; i++) {
                s = (new StringBuilder(String.valueOf(s))).append("stCard[").append(i).append("]:").append(cards[i].describe()).append(",").toString();
            }

            return (new StringBuilder(String.valueOf(s))).append("}").toString();
        } else {
            return (new StringBuilder("{nPosID=")).append(posId).append("}").toString();
        }
    }

}
