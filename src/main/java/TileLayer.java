/*
 * Builds a MIDP TiledLayer and fills its cells from a row-major grid, where data[r][c] sets column
 * c of row r; cells the grid omits keep TiledLayer's initial empty value.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileLayer extends TiledLayer {

    public TileLayer(int cols, int rows, Image image, int tileWidth, int tileHeight, int data[][]) {
        super(cols, rows, image, tileWidth, tileHeight);

        for (int r = 0; r < data.length; ++r) {
            for (int c = 0; c < data[r].length; ++c) {
                setCell(c, r, data[r][c]);
            }
        }
    }
}
