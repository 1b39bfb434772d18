/*
 * Static helpers for numbers, geometry, random points and word-wrapping text.
 */
package utils;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class Utils {
	
	/**
	 * Divide milliseconds by this to get seconds.
	 */
	public final static float MILLI_TO_SECS = 1000f;

    public static boolean sameSign(float num1, float num2) {
        // Zero matches only zero, so sameSign(0, 5) is false and sameSign(-2, -7) is true.
        return (num1 > 0f && num2 > 0f) || (num1 < 0f && num2 < 0f) || (num1 == 0f && num2 == 0f);
    }

    public static <T extends Comparable<T>> T clamp(T val, T min, T max) {
        // Checks min first, so if min exceeds max the result is min for small values.
        return val.compareTo(min) < 0 ? min : (val.compareTo(max) > 0 ? max : val);
    }
    
    /**
     * Example with v=(0,0), w=(2,0), p=(1,1): l2=4, t=(2+0)/4=0.5, projection (1,0), distance 1.
     */
    public static float minDistanceFromPointToSegment(Vector2 v, Vector2 w, Vector2 p) {
        float l2 = v.dst2(w);
        float dst = 0.0f;
        // A zero-length segment is a single point, and dividing by l2 would fail.
        if (l2 == 0.0) dst = p.dst(v);
        else {
            // Consider the line extending the segment, parameterized as v + t (w - v).
            // We find projection of point p onto the line.
            // It falls where t = [(p-v) . (w-v)] / |w-v|^2
            // Points with t outside [0,1] are nearest to an endpoint.
            float t = p.cpy().sub(v).dot(w.cpy().sub(v)) / l2;
            if (t < 0.0) dst = p.dst(v);
            else if (t > 1.0) dst = p.dst(w);
            else {
                Vector2 projection = new Vector2(v).add(w.cpy().sub(v).scl(t));
                dst = p.dst(projection);
            }
        }
        return dst;
    }
    
    public static Vector2 randPointInsideCircle(float radius) {
    	double t = 2f * Math.PI * Game.rand.nextFloat();
    	// Summing two uniform values and folding those above 1 back gives u in [0,1] with density
    	// rising linearly, which spreads points evenly over the disc's area rather than bunching
    	// them at the centre.
    	float u = Game.rand.nextFloat() + Game.rand.nextFloat();
    	if (u > 1f) {
    		u = 2f - u;
    	}
    	return new Vector2((float) (radius * u * Math.cos(t)), (float) (radius * u * Math.sin(t)));
    }
    
    /**
     * Greedy wrap on single spaces; each word counts its length plus one trailing space. Example
     * "aa bb cc" with 6 columns: 3, 6, then 9 exceeds 6, giving "aa bb \ncc ". A first word longer
     * than maxColumns gets a leading newline. Null returns an empty string.
     */
    public static String fitText(String text, int maxColumns) {
    	String formattedText = "";
    	if (text != null) {
    		String[] words = text.split(" ");
    		int charsInLine = 0;
    		for (String w : words) {
    			charsInLine += w.length() + 1;
    			if (charsInLine > maxColumns) {
    				charsInLine = w.length() + 1;
    				formattedText = formattedText + "\n";
    			}
    			formattedText = formattedText + w + " ";
    		}
    	}
    	return formattedText;
    }
    
    public static float distance(float x1, float y1, float x2, float y2) {
    	return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
}
