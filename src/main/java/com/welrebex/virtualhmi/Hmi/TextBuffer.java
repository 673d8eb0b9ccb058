package com.welrebex.virtualhmi.Hmi;

/*
 * TextBuffer. Two dimensional buffer of printable ASCII characters
 */
public class TextBuffer {
    /**
     * Sized through getRows and getColumns, which must keep returning constants.
     */
    private byte[][] cells = new byte[getRows()][getColumns()];

    /**
     * Create an empty buffer.
     */
    public TextBuffer() {
        this.clear();
    }

    /**
     * Read a line of text up to the first empty cell.
     * @param row The row to read
     * @return The text of the row, or null if the row is out of range
     */
    public String getLine(int row) {
        if(row >= 0 && row < getRows()) {
            StringBuilder line = new StringBuilder();
            int n = 0;
            // Stops at the first zero cell. write never touches the last column, so that column
            // stays zero and ends every line.
            while(cells[row][n] != 0)
                line.append(String.format("%1$c", (char) cells[row][n++]));
            return line.toString();
        }
        return null;
    }

    /**
     * Empty all the cells.
     */
    public void clear() {
        for(int i = 0; i < getRows(); i++)
            for(int n = 0; n < getColumns(); n++)
                cells[i][n] = 0;
    }

    /**
     * Write a text string into the screen cell array.
     * @param row The row text position
     * @param column The column text position
     * @param text The byte array to set
     * @param offset Offset from start of array
     * @param length Length of string
     */
    public void write(int row, int column, byte[] text, int offset, int length) {
        // Null text or an offset outside the array writes nothing. A length reaching past the
        // array end is shortened.
        if(text == null || offset < 0 || offset > text.length)
            return;
        if(length > text.length - offset)
            length = text.length - offset;

        // Writes that start in the last column or have no length are dropped.
        if(row >= 0 && row < getRows() &&
                column >= 0 && column < getColumns() - 1
                && length > 0) {

            // The last column is reserved. For example, column 195 with length 10 is cut to 4,
            // filling columns 195 to 198.
            if(column + length - 1 >= getColumns() - 1)
                length = getColumns() - column - 1;//Truncate characters beyond line end

            //Set previous cells to blank space if void
            for(int i = 0; i < column; i++)
                if(cells[row][i] == 0) cells[row][i] = ' ';

            //Move text into TextBuffer
            for(int i = 0; i < length; i++)
                cells[row][column+i] = text[offset+i];
        }
    }

    /**
     * @return the rows
     */
    public int getRows() {
        return 100;
    }

    /**
     * Empty all the cells of a line.
     * @param line The line to clear
     */
    public void clearLine(int line) {
        if(line >= 0 && line < getRows())
            for(int column = 0; column < getColumns(); column++)
                cells[line][column] = 0;
    }

    /**
     * @return the columns
     */
    public int getColumns() {
        return 200;
    }
}
