package app.ui;

/**
 * Ein Punkt mit zwei Koordinaten.
 * 
 */
public final class Sample {
    /**
     * Die Koordinaten.
     */
    public float x = 0.0f, y = 0.0f;
    
    /**
     * Erzeugt einen neuen Punkt.
     */
    public Sample(float x,float y) {
    	this.x = x;
    	this.y = y;
    }
    
    /**
     * Erzeugt einen identischen Punkt.
     *
     * @return Der erzeugte Punkt.
     */
public final Object clone() {
        // Builds a new Sample directly, so the class doesn't need Cloneable.
        return new Sample(x,y);
    }
}
