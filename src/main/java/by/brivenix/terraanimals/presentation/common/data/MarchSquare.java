/*
 * Traces the outline of a region in a 2D grid with the marching-squares method. Any cell whose
 * value differs from the given color counts as solid, and the walk starts at the first solid cell
 * in row-major order. At each corner, step reads the 2x2 block of cells around it to choose a
 * direction. walkPerimeter drives findStartPos and step, collects the visited in-grid corners as
 * Points, and returns that list.
 */
package by.brivenix.terraanimals.presentation.common.data;

import android.graphics.Point;

import java.util.LinkedList;

public class MarchSquare {

    private enum StepDirection{
        None,
        Up,
        Left,
        Down,
        Right
    }
    private LinkedList<Point> points = new LinkedList<>();

    private int startX, startY;
    private int width, height;
    /**
     * Indexed as data[y][x], rows first; width and height must match its dimensions.
     */
    private int[][] data;
    private int color;

    private StepDirection nextStep;
    /**
     * Kept only so step can settle the two saddle states, 6 and 9.
     */
    private StepDirection previousStep;

    public MarchSquare(int data[][], int width, int height, int color){
        this.width = width;
        this.height = height;
        this.data = data;
        this.color = color;

    }

    public LinkedList<Point> walkPerimeter(){
        // With no solid cell, start stays at 0,0 and step finds state 0, whose None leaves x and y
        // unchanged, so the loop ends after recording just the point (0,0).
        findStartPos();
        int x = startX;
        int y = startY;
        do{
            step(x, y);
            // Corners with x equal to width or y equal to height are walked through but not
            // recorded, so a shape touching the right or bottom edge has no points on that edge.
            if(x >= 0 && x < width && y >= 0 && y < height) points.add(new Point(x, y));
            switch(nextStep){
                case Up: y--; break;
                case Left: x--; break;
                case Down: y++; break;
                case Right: x++; break;
            }
        }while(x != startX || y != startY);

        // Appends the first 30 points again to extend the path past its start; the list grows by
        // one each pass, so a shorter outline repeats round and points.get stays in range.
        for (int i = 0; i<30;i++) {
            Point p = points.get(i);
            if (p != null) {
                points.add(p);
            }

        }
        return points;
    }

    private void findStartPos(){
        for(int y = 0; y < height; y++){
            for(int x = 0; x < width; x++){
                if(data[y][x] != color){
                    startX = x;
                    startY = y;
                    return;
                }
            }
        }
    }

    private boolean isPixelSolid(int x, int y){
        // Cells outside the grid count as empty, so the outline still closes around a shape that
        // touches the border.
        return(x < 0 || y < 0 || x >= width || y >= height) ? false : data[y][x] != color;
    }

    private void step(int x, int y){
        boolean upLeft = isPixelSolid(x - 1, y - 1);
        boolean upRight = isPixelSolid(x, y - 1);
        boolean downLeft = isPixelSolid(x - 1, y);
        boolean downRight = isPixelSolid(x, y);
        int state = 0;

        previousStep = nextStep;

        // Bits: 1 upper-left, 2 upper-right, 4 lower-left, 8 lower-right. If only the cell at
        // (x,y) is solid, state is 8 and the walk moves Down along that cell's left edge.
        if(upLeft) state |= 1;
        if(upRight) state |= 2;
        if(downLeft) state |= 4;
        if(downRight) state |= 8;

        switch (state){
            case 1: nextStep = StepDirection.Up; break;
            case 2: nextStep = StepDirection.Right; break;
            case 3: nextStep = StepDirection.Right; break;
            case 4: nextStep = StepDirection.Left; break;
            case 5: nextStep = StepDirection.Up; break;
            // In a diagonal saddle the turn depends on the direction the walk arrived from, so the
            // same state can lead either way.
            case 6: nextStep = previousStep == StepDirection.Up ? StepDirection.Left : StepDirection.Right; break;
            case 7: nextStep = StepDirection.Right; break;
            case 8: nextStep = StepDirection.Down; break;
            case 9: nextStep = previousStep == StepDirection.Right ? StepDirection.Up : StepDirection.Down; break;
            case 10: nextStep = StepDirection.Down; break;
            case 11: nextStep = StepDirection.Down; break;
            case 12: nextStep = StepDirection.Left; break;
            case 13: nextStep = StepDirection.Up; break;
            case 14: nextStep = StepDirection.Left; break;
            // State 0 or 15 (all empty or all solid) gives None, which leaves x and y unchanged in
            // walkPerimeter.
            default: nextStep = StepDirection.None; break;
        }
    }
}
