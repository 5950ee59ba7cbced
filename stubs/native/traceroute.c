/*
 * STAND-IN, not the product: the native libtraceroute behind core/diagnosis/net/traceroute/TraceRoute
 * can't be had here. This small JNI library does a real traceroute the way tracepath does, with no
 * special rights: UDP probes with a growing TTL and IP_RECVERR, each hop's answer read from the
 * socket's error queue. Each hop line goes to TraceRoute.appendResult; execute returns 0 when the
 * host answered (port unreachable), 1 when it was not reached in 30 hops, 2 when it can't be resolved.
 * Built by the pom with gcc into target/native (the tests' java.library.path).
 */
#include <jni.h>
#include <arpa/inet.h>
#include <linux/errqueue.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static void report(JNIEnv *env, jobject thiz, const char *line) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID append = (*env)->GetMethodID(env, cls, "appendResult", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, thiz, append, (*env)->NewStringUTF(env, line));
}

static double since(struct timeval *start) {
    struct timeval now;
    gettimeofday(&now, NULL);
    return (now.tv_sec - start->tv_sec) * 1000.0 + (now.tv_usec - start->tv_usec) / 1000.0;
}

JNIEXPORT jint JNICALL
Java_com_lanrato_riversdk_core_diagnosis_net_traceroute_TraceRoute_execute(JNIEnv *env, jobject thiz, jobjectArray args) {
    if (args == NULL || (*env)->GetArrayLength(env, args) < 2) return 2;
    jstring jhost = (jstring) (*env)->GetObjectArrayElement(env, args, 1);
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    struct addrinfo hints = {0}, *res = NULL;
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_DGRAM;
    int rc = getaddrinfo(host, NULL, &hints, &res);
    char line[256];
    if (rc != 0) {
        snprintf(line, sizeof line, "traceroute: unknown host %s\n", host);
        report(env, thiz, line);
        (*env)->ReleaseStringUTFChars(env, jhost, host);
        return 2;
    }
    struct sockaddr_in dest = *(struct sockaddr_in *) res->ai_addr;
    freeaddrinfo(res);
    snprintf(line, sizeof line, "traceroute to %s (%s), 30 hops max\n", host, inet_ntoa(dest.sin_addr));
    report(env, thiz, line);
    (*env)->ReleaseStringUTFChars(env, jhost, host);

    int reached = 0;
    for (int ttl = 1; ttl <= 30 && !reached; ttl++) {
        int sock = socket(AF_INET, SOCK_DGRAM, 0);
        int on = 1;
        setsockopt(sock, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl);
        setsockopt(sock, IPPROTO_IP, IP_RECVERR, &on, sizeof on);
        dest.sin_port = htons(33434 + ttl);
        struct timeval start;
        gettimeofday(&start, NULL);
        sendto(sock, "riversdk", 8, 0, (struct sockaddr *) &dest, sizeof dest);
        struct pollfd pfd = {sock, POLLERR, 0};
        int answered = 0;
        if (poll(&pfd, 1, 2000) > 0) {
            char buf[64], control[512];
            struct sockaddr_in from;
            struct iovec iov = {buf, sizeof buf};
            struct msghdr msg = {&from, sizeof from, &iov, 1, control, sizeof control, 0};
            if (recvmsg(sock, &msg, MSG_ERRQUEUE) >= 0) {
                for (struct cmsghdr *c = CMSG_FIRSTHDR(&msg); c; c = CMSG_NXTHDR(&msg, c)) {
                    if (c->cmsg_level != IPPROTO_IP || c->cmsg_type != IP_RECVERR) continue;
                    struct sock_extended_err *e = (struct sock_extended_err *) CMSG_DATA(c);
                    struct sockaddr_in *hop = (struct sockaddr_in *) SO_EE_OFFENDER(e);
                    snprintf(line, sizeof line, "%2d  %s  %.3f ms\n", ttl, inet_ntoa(hop->sin_addr), since(&start));
                    report(env, thiz, line);
                    answered = 1;
                    reached = e->ee_origin == SO_EE_ORIGIN_ICMP && e->ee_type == ICMP_DEST_UNREACH;
                }
            }
        }
        if (!answered) {
            snprintf(line, sizeof line, "%2d  *\n", ttl);
            report(env, thiz, line);
        }
        close(sock);
    }
    return reached ? 0 : 1;
}
