package mivadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: builds the main window once, as main does but without the splash wait and the
 * trial check (which ends the JVM), and answers the modal dialogs that the tests open.
 */
class Ui {
	interface Step { void run() throws Exception; }

	static String startTitle;

	/** Builds the window as main does, once per test JVM; each test then starts a new grammar. */
	static synchronized void start() throws Exception {
		if (main.frame == null) {
			GrammarState.reset();
			edt(() -> {
				main.frame = new TreeBuilder();
				main.fileChooser = new FileChooser();
				main.fileChooser.setCurrentDirectory(new java.io.File("."));
				main.frame.show();
				FileManager.newGrammar();
				startTitle = main.frame.getTitle();
			});
		}
		edt(() -> {
			FileManager.grammar.modified = false;
			FileManager.newGrammar();
		});
	}

	/** Runs the step on the event thread and waits for it, passing on what it throws. */
	static void edt(Step step) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Runnable r = () -> {
			try { step.run(); } catch (Throwable t) { failure.set(t); }
		};
		if (SwingUtilities.isEventDispatchThread()) r.run(); else SwingUtilities.invokeAndWait(r);
		if (failure.get() instanceof Exception) throw (Exception) failure.get();
		if (failure.get() != null) throw new RuntimeException(failure.get());
	}

	/**
	 * Arms an answer for the next modal dialog whose title contains {@code title}: types
	 * {@code text} into its first text field (unless null) and presses the button labelled
	 * {@code button}. Returns a handle whose {@code done()} tells whether the dialog came.
	 */
	static Answer answer(String title, String text, String button) {
		return answerWith(t -> t.contains(title), w -> {
			if (text != null) find(w, JTextComponent.class, null).setText(text);
			AbstractButton b = find(w, AbstractButton.class, button);
			if (b == null) throw new AssertionError("no button " + button + " in " + title);
			b.doClick();
		});
	}

	/**
	 * Arms a step for the next modal dialog whose title passes {@code title}; the step runs on the
	 * event thread. A failing step closes the dialog, so that the test does not hang on it.
	 */
	static Answer answerWith(Predicate<String> title, Consumer<Window> step) {
		Answer a = new Answer();
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && title.test(String.valueOf(((Dialog) w).getTitle()))) {
						SwingUtilities.invokeLater(() -> {
							a.answered = true;
							try { step.accept(w); } catch (RuntimeException | Error e) { a.answered = false; w.dispose(); throw e; }
						});
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
		a.thread = t;
		return a;
	}

	static class Answer {
		Thread thread;
		volatile boolean answered;
		boolean done() throws InterruptedException {
			thread.join(11000);
			if (!answered) try { SwingUtilities.invokeAndWait(() -> {}); } catch (Exception e) { }
			return answered;
		}
	}

	/** The first component of the type under {@code root}, with the given text when it is a button. */
	static <T extends Component> T find(Component root, Class<T> type, String label) {
		if (type.isInstance(root)) {
			if (label == null || (root instanceof AbstractButton && label.equals(((AbstractButton) root).getText())))
				return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type, label);
				if (found != null) return found;
			}
		}
		if (root instanceof Window) {
			for (Window w : ((Window) root).getOwnedWindows()) {
				if (w.isShowing()) {
					T found = find(w, type, label);
					if (found != null) return found;
				}
			}
		}
		return null;
	}

	/** Closes every dialog still showing, so that one failed test does not block the next. */
	static void closeDialogs() {
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) w.dispose();
		});
	}
}
