/*
 * Checks that a MultiCommand executed through a CommandManager counts as one step. Its moves run
 * in order, one undo reverts them all and one redo applies them again.
 */
package com.kq.android.control.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiCommandTest {

    @Test
    public void oneUndoRevertsSeveralMovesOfAGraphic() {
        Graphic graphic = new Graphic(new Point(0, 0));
        List<ICommand> moves = new ArrayList<ICommand>();
        // The graphic moves to (1, 1) and then to (2, 2), so a single undo must go back past (1,
        // 1) to (0, 0).
        moves.add(new MoveCommand(graphic, new Point(1, 1)));
        moves.add(new MoveCommand(graphic, new Point(2, 2)));
        CommandManager manager = new CommandManager();
        manager.execute(new MultiCommand(moves));
        assertEquals(new Point(2, 2), graphic.getGeometry());
        manager.undo();
        assertEquals(new Point(0, 0), graphic.getGeometry());
        manager.redo();
        assertEquals(new Point(2, 2), graphic.getGeometry());
    }
}
