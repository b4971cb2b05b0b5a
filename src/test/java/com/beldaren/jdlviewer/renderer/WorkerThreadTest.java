package com.beldaren.jdlviewer.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WorkerThreadTest {

  /** An environment with no parameters; the threads only use it as a key. */
  static ViewerEnvironment environment() {
    return (ViewerEnvironment) Proxy.newProxyInstance(ViewerEnvironment.class.getClassLoader(),
        new Class[] {ViewerEnvironment.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("hashCode")) {
              return Integer.valueOf(System.identityHashCode(proxy));
            }
            if (method.getName().equals("equals")) {
              return Boolean.valueOf(proxy == args[0]);
            }
            return method.getReturnType() == String.class ? "" : null;
          }
        });
  }

  static class Completion implements CompletionCallback {
    final CountDownLatch done = new CountDownLatch(1);

    public void onComplete() {
      done.countDown();
    }
  }

  @Test
  void setsThePageWhileTheViewIsBusyThenLeavesItIdle() throws Exception {
    ViewerEnvironment env = environment();
    final BusyFlag view = new BusyFlag(env, 0);
    final int[] page = {-1};
    final boolean[] busyWhileWorking = {false};
    DocumentPageModel navigator = new DocumentPageModel(env, 0) {
      public void setCurrentPage(int current) {
        page[0] = current;
        busyWhileWorking[0] = view.isBusy();
      }
    };
    Completion completion = new Completion();

    SetPageThread task = new SetPageThread(env, completion, 0, view, navigator, 3);

    assertTrue(completion.done.await(10, TimeUnit.SECONDS));
    task.runner.join(10000);
    assertEquals(3, page[0]);
    assertTrue(busyWhileWorking[0]);
    assertFalse(view.isBusy());
  }

  @Test
  void aCancelledTaskStillLeavesTheViewIdleAndReportsCompletion() throws Exception {
    ViewerEnvironment env = environment();
    BusyFlag view = new BusyFlag(env, 0);
    final CountDownLatch working = new CountDownLatch(1);
    DocumentPageModel navigator = new DocumentPageModel(env, 0) {
      public void firstPage() {
        working.countDown();
        try {
          new CountDownLatch(1).await();
        } catch (InterruptedException e) {
          throw new IllegalStateException("cancelled");
        }
      }
    };
    Completion completion = new Completion();

    FirstPageThread task = new FirstPageThread(env, completion, 0, view, navigator);
    assertTrue(working.await(10, TimeUnit.SECONDS));
    assertTrue(view.isBusy());

    task.runner.interrupt();

    assertTrue(completion.done.await(10, TimeUnit.SECONDS));
    task.runner.join(10000);
    assertFalse(task.runner.isAlive());
    assertFalse(view.isBusy());
  }
}
