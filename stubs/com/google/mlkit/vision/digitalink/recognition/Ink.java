// Stand-in for ML Kit.
package com.google.mlkit.vision.digitalink.recognition;

import java.util.ArrayList;
import java.util.List;

public record Ink(List<Ink.Stroke> strokes) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Stroke> strokes = new ArrayList<>();

        public Builder addStroke(Stroke stroke) {
            strokes.add(stroke);
            return this;
        }

        public Ink build() {
            return new Ink(List.copyOf(strokes));
        }
    }

    public record Stroke(List<Point> points) {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<Point> points = new ArrayList<>();

            public Builder addPoint(Point point) {
                points.add(point);
                return this;
            }

            public Stroke build() {
                return new Stroke(List.copyOf(points));
            }
        }
    }

    /**
     * Time is required here, while ML Kit also offers create(x, y).
     */
    public record Point(float x, float y, long t) {
        public static Point create(float x, float y, long t) {
            return new Point(x, y, t);
        }
    }
}
