/**
 * Constant lookup sequences of frame or slot numbers, each value repeated to hold it for
 * consecutive steps; moveFrames, for example, holds frames 0, 1, 2, 1 for three entries each
 * across twelve.
 */
public final class FrameIndexTables {
    public static final int[] moveFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1};
    public static final int[] hurtFrames = new int[] {3, 3, 4, 4, 5, 5, 4, 4};
    public static final int[] defeatFrames = new int[] {6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9};
    public static final int[] idleFrames = new int[] {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
    public static final int[] pairIndices = new int[] {0, 0, 1, 1};
    public static final int[] tripleIndices = new int[] {0, 0, 1, 1, 2, 2};
    public static final int[] sequenceIndices = new int[] {0, 1, 2, 3, 4};
}
