/*
 * Holds arbitrary objects in a grid whose size is fixed at construction (0 by 0 by default);
 * indices run from 0, and any index outside the grid throws ArrayIndexOutOfBoundsException.
 */
package br.eb.ime.orivalde.matrix;

/**
 * A fixed-size matrix of objects, indexed by line and column from 0.
 */
public class Matrix {
    protected int lins;
    protected int cols;
    private Object[][] elements;

    public Matrix() {
        this(0, 0);
    }

    public Matrix(int linhas, int colunas) {
        this.lins = linhas;
        this.cols = colunas;
        this.elements = new Object[linhas][colunas];
    }

    public Object getElement(int i, int j) {
        return elements[i][j];
    }

    public void setElement(int i, int j, Object element) {
        elements[i][j] = element;
    }
}
