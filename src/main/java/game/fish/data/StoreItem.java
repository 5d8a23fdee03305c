/*
 * Holds one stored card record: ids, six CheckedInt values and two ints. The copy constructor,
 * copy() and clone() each build an independent instance. They copy each CheckedInt value into the
 * new object's own CheckedInt fields instead of sharing them, so a later setValue on one object
 * leaves the other unchanged.
 */
package game.fish.data;

import fish.util.CheckedInt;

public final class StoreItem {

    public long storeId; /* nStoreID */
    public int cardId; /* nCardID */
    public CheckedInt exp = new CheckedInt(); /* nExp */
    public CheckedInt addProp1 = new CheckedInt(); /* nAddProp1 */
    public CheckedInt addProp2 = new CheckedInt(); /* nAddProp2 */
    public CheckedInt addProp3 = new CheckedInt(); /* nAddProp3 */
    public CheckedInt addProp4 = new CheckedInt(); /* nAddProp4 */
    public CheckedInt addPoint = new CheckedInt(); /* nAddPoint */
    public int slot;
    public int flag;

    public StoreItem() {
    }

    /**
     * Does the same field-by-field copy as copy(), so any field added to the class must be added
     * to both.
     */
    public StoreItem(StoreItem item) {
        storeId = item.storeId;
        cardId = item.cardId;
        exp.setValue(item.exp.getValue());
        addProp1.setValue(item.addProp1.getValue());
        addProp2.setValue(item.addProp2.getValue());
        addProp3.setValue(item.addProp3.getValue());
        addProp4.setValue(item.addProp4.getValue());
        addPoint.setValue(item.addPoint.getValue());
        slot = item.slot;
        flag = item.flag;
    }

    public final StoreItem copy() {
        StoreItem item = new StoreItem();
        item.storeId = storeId;
        item.cardId = cardId;
        item.exp.setValue(exp.getValue());
        item.addProp1.setValue(addProp1.getValue());
        item.addProp2.setValue(addProp2.getValue());
        item.addProp3.setValue(addProp3.getValue());
        item.addProp4.setValue(addProp4.getValue());
        item.addPoint.setValue(addPoint.getValue());
        item.slot = slot;
        item.flag = flag;
        return item;
    }

    public final String describe() {
        // A non-positive storeId is printed alone, e.g. "{nStoreID=0}", and the other fields are
        // left out.
        if (storeId <= 0L) {
            return (new StringBuilder("{nStoreID=")).append(storeId).append("}").toString();
        } else {
            return (new StringBuilder("{nStoreID=")).append(storeId).append(",nCardID=").append(cardId).append(",nExp=").append(exp.getValue()).append(",nAddProp1=").append(addProp1.getValue()).append(",nAddProp2=").append(addProp2.getValue()).append(",nAddProp3=").append(addProp3.getValue()).append(",nAddProp4=").append(addProp4.getValue()).append(",nAddPoint=").append(addPoint.getValue()).append("}").toString();
        }
    }

    /**
     * Returns copy() without calling super.clone(), so it works even though the class does not
     * implement Cloneable, and it never actually throws.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
