/*
 * STAND-IN: the port of the stand-in ConversionService (see there). Where a real port would send
 * a request to the service, this one computes the answer locally from the arguments.
 */
package stubs.ws;

/**
 * Stand-in for a generated web service port: converts temperatures given in degrees Celsius.
 */
public class ConversionPort {

    /**
     * @return the scales the conversion operation accepts
     */
    public String getScales() {
        return "C F K";
    }

    /**
     * Converts a temperature.
     *
     * @param celsius degrees Celsius
     * @param scale the scale to convert to: "C", "F" or "K"
     * @return the temperature in that scale
     * @throws IllegalArgumentException if the scale is unknown
     */
    public double convert(double celsius, String scale) {
        if ("F".equalsIgnoreCase(scale)) {
            return celsius * 9 / 5 + 32;
        }
        if ("K".equalsIgnoreCase(scale)) {
            return celsius + 273.15;
        }
        if ("C".equalsIgnoreCase(scale)) {
            return celsius;
        }
        throw new IllegalArgumentException("Unknown scale \"" + scale + "\": use one of " + getScales());
    }
}
