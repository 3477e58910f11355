package unir.sevaas.billingapp;

/**
 * Product lookup row holding an id, a name and a type.
 */
public class Productinfo {
    String prid;
    String prdname;
    String prtype;

    public String getPrid() {
        return prid;
    }

    /**
     * Returns the name alone, so pickers that call toString show it. The id has to be read with
     * getPrid.
     */
    @Override
    public String toString() {
        return prdname;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getPrdname() {
        return prdname;
    }

    public void setPrdname(String prdname) {
        this.prdname = prdname;
    }

    public String getPrtype() {
        return prtype;
    }

    public void setPrtype(String prtype) {
        this.prtype = prtype;
    }

    public Productinfo(String prid, String prdname, String prtype) {
        this.prid = prid;
        this.prdname = prdname;
        this.prtype = prtype;
    }
}
