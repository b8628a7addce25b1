package mivadex;

import static org.junit.Assert.*;

import org.junit.Test;

/** Start: the window is built as main builds it and a new grammar is started and shown. */
public class StartTest {
	@Test
	public void startBuildsTheWindowWithANewGrammar() throws Exception {
		Ui.start();
		assertEquals("Tree Builder - Grammar1", Ui.startTitle);
		assertTrue(main.frame.isShowing());
		assertEquals(0, TreeBuilder.getTreePanel().getItemCount());
		assertNotNull(main.frame.getJMenuBar());
	}
}
