/*
 * Stand-in for the modem lines of a serial interface. A pseudo-terminal has no DTR or RTS, but
 * the program pulses RTS to reset the board and reads DTR. Loaded with LD_PRELOAD into the
 * program's JVM, this library answers the modem-line ioctls itself: DTR is set when the port opens,
 * RTS keeps its level across a close and an open (so reopening the port to change its speed, as
 * JavaxCommSerialPort does, does not reset the board), and both follow TIOCMSET, TIOCMBIS and
 * TIOCMBIC. Each change of
 * RTS is written as '1' or '0' to the FIFO named by RP6_RTS_FIFO, where the stand-in board
 * (Board.java) reads it.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <fcntl.h>
#include <stdarg.h>
#include <stdlib.h>
#include <sys/ioctl.h>
#include <unistd.h>

static int lines = TIOCM_DTR | TIOCM_RTS;

static void report_rts(int old)
{
	const char *fifo = getenv("RP6_RTS_FIFO");
	if (fifo == NULL || (old & TIOCM_RTS) == (lines & TIOCM_RTS))
		return;
	int fd = open(fifo, O_WRONLY | O_NONBLOCK);
	if (fd >= 0) {
		char edge = (lines & TIOCM_RTS) ? '1' : '0';
		write(fd, &edge, 1);
		close(fd);
	}
}

/* RXTX opens the port through __open_2. */
int __open_2(const char *path, int flags)
{
	int (*real_open)(const char *, int) = dlsym(RTLD_NEXT, "__open_2");
	int fd = real_open(path, flags);
	if (fd >= 0 && isatty(fd)) {
		lines |= TIOCM_DTR;
	}
	return fd;
}

int ioctl(int fd, unsigned long request, ...)
{
	va_list args;
	va_start(args, request);
	void *arg = va_arg(args, void *);
	va_end(args);
	int old = lines;
	switch (request) {
	case TIOCMGET:
		*(int *) arg = lines;
		return 0;
	case TIOCMSET:
		lines = *(int *) arg;
		break;
	case TIOCMBIS:
		lines |= *(int *) arg;
		break;
	case TIOCMBIC:
		lines &= ~*(int *) arg;
		break;
	default: {
		int (*real_ioctl)(int, unsigned long, void *) = dlsym(RTLD_NEXT, "ioctl");
		return real_ioctl(fd, request, arg);
	}
	}
	report_rts(old);
	return 0;
}
